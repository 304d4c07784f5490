/*
 * Pops paths from ErrorQueue and hands each, with the target from MonitorFileUtils.getErrorPath,
 * to FileRemoveUtils. It loops until Configs.poolsStartingFlag is set.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.ErrorQueue;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

public class ErrorRunner extends BaseRemoveRunner {

    public ErrorRunner(IQueue<String> queue) {
        super(queue);
    }

    @Override
    protected boolean exit() {
        return super.exit();
    }

    @Override
    protected String getRunnerName() {
        return "ErrorRunner";
    }

    @Override
    protected String getSourceFilePath() {
        // The empty check uses the constructor's queue, but this pop always uses ErrorQueue, so
        // the two should be the same instance.
        return ErrorQueue.getInstance().pop();
    }

    @Override
    protected String getTargetFilePath(String sourceFilePath) {
        return MonitorFileUtils.getErrorPath(sourceFilePath);
    }

    @Override
    protected RunnerAction action() {
        return RunnerAction.ERROR_REMOVE;
    }

}
