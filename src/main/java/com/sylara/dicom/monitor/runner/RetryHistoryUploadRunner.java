/*
 * Uploads paths popped from OldRetryQueue, passing SuccessQueue and ErrorQueue to the uploader.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.ErrorQueue;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.OldRetryQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;

public class RetryHistoryUploadRunner extends BaseUploadRunner {

	public RetryHistoryUploadRunner(IQueue<String> queue) {
		super(queue);
	}

	@Override
	protected IQueue<String> getSuccessQueue() {
		return SuccessQueue.getInstance();
	}

	@Override
	protected IQueue<String> getErrorQueue() {
		return ErrorQueue.getInstance();
	}

	@Override
	protected String getUploadFilePath() {
		// The empty check uses the constructor's queue, but this pop always uses OldRetryQueue, so
		// the two should be the same instance.
		return OldRetryQueue.getInstance().pop();
	}

	@Override
	protected String getRunnerName() {
		return "RetryHistoryUploadRunner";
	}

	@Override
	protected boolean exit() {
		// The runner also stops once its queue is empty, so the retry backlog is drained once and
		// the thread then ends.
		return super.exit() || empty();
	}

	@Override
	protected RunnerAction action() {
		return RunnerAction.HISTORY_RETEY_UPLOAD;
	}

}
