/*
 * Pops paths from RemoveFile2RetryQueue and hands each, with the target from
 * MonitorFileUtils.getRetryFilePath, to FileRemoveUtils. It loops until Configs.poolsStartingFlag
 * is set.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.RemoveFile2RetryQueue;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

public class RemoveFile2RetryRunner extends BaseRemoveRunner {

	public RemoveFile2RetryRunner(IQueue<String> queue) {
		super(queue);
	}

	@Override
	protected boolean exit() {
		return super.exit();
	}

	@Override
	protected String getRunnerName() {
		return "RemoveFile2RetryRunner";
	}

	@Override
	protected String getSourceFilePath() {
		// The empty check uses the constructor's queue, but this pop always uses
		// RemoveFile2RetryQueue, so the two should be the same instance.
		return RemoveFile2RetryQueue.getInstance().pop();
	}

	@Override
	protected String getTargetFilePath(String sourceFilePath) {
		return MonitorFileUtils.getRetryFilePath(sourceFilePath);
	}

	@Override
	protected RunnerAction action() {
		return RunnerAction.RETRY_REMOVE;
	}

}
