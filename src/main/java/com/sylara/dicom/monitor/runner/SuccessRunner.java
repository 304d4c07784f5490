/*
 * Removal runner for files that finished successfully: each source path is popped from
 * SuccessQueue, its target comes from MonitorFileUtils.getBackupPath, and it reports
 * SUCCESS_REMOVE, while BaseRemoveRunner drives the rest.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

public class SuccessRunner extends BaseRemoveRunner {

    public SuccessRunner(IQueue<String> iQueue) {
        super(iQueue);
    }

    @Override
    protected boolean exit() {
        return super.exit();
    }

    @Override
    protected String getRunnerName() {
        return "SuccessRunner";
    }

    @Override
    protected String getSourceFilePath() {
        return SuccessQueue.getInstance().pop();
    }

    @Override
    protected String getTargetFilePath(String sourceFilePath) {
        return MonitorFileUtils.getBackupPath(sourceFilePath);
    }

    @Override
    protected RunnerAction action() {
        return RunnerAction.SUCCESS_REMOVE;
    }
}
