/*
 * Uploads paths popped from OldUploadQueue, passing SuccessQueue and RemoveFile2RetryQueue to the
 * uploader.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.OldUploadQueue;
import com.sylara.dicom.monitor.queue.RemoveFile2RetryQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;

public class HistoryUploadRunner extends BaseUploadRunner {
	public HistoryUploadRunner(IQueue<String> queue) {
		super(queue);
	}

	@Override
	protected IQueue<String> getSuccessQueue() {
		return SuccessQueue.getInstance();
	}

	@Override
	protected IQueue<String> getErrorQueue() {
		return RemoveFile2RetryQueue.getInstance();
	}

	@Override
	protected String getUploadFilePath() {
		// The empty check uses the constructor's queue, but this pop always uses OldUploadQueue,
		// so the two should be the same instance.
		return OldUploadQueue.getInstance().pop();
	}

	@Override
	protected String getRunnerName() {
		return "HistoryUploadRunner";
	}

	@Override
	protected boolean exit() {
		// The runner also stops once its queue is empty, so it drains the backlog once and the
		// thread then finishes instead of polling.
		return super.exit() || empty();
	}

	@Override
	protected RunnerAction action() {
		return RunnerAction.HISTORY_UPLOAD;
	}

}
