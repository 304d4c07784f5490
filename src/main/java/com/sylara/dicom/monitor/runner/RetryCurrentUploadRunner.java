/*
 * Uploads paths popped from CurrentRetryUploadQueue, passing SuccessQueue and ErrorQueue to the
 * uploader, so ErrorRunner takes up the failures. It loops until Configs.poolsStartingFlag is set.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.CurrentRetryUploadQueue;
import com.sylara.dicom.monitor.queue.ErrorQueue;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;

/*
 * 上传当前采图的文件
 */
public class RetryCurrentUploadRunner extends BaseUploadRunner {

	public RetryCurrentUploadRunner(IQueue<String> queue) {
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
		// The empty check uses the constructor's queue, but this pop always uses
		// CurrentRetryUploadQueue, so the two should be the same instance.
		return CurrentRetryUploadQueue.getInstance().pop();
	}

	@Override
	protected String getRunnerName() {
		return "RetryCurrentUploadRunner";
	}

	@Override
	protected boolean exit() {
		return super.exit();
	}

	@Override
	protected RunnerAction action() {
		return RunnerAction.CURRENT_RETEY_UPLOAD;
	}

}
