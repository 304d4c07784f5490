/*
 * Uploads paths popped from CurrentUploadQueue, passing SuccessQueue and RemoveFile2RetryQueue to
 * the uploader. It keeps polling until Configs.poolsStartingFlag is set.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.CurrentUploadQueue;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.RemoveFile2RetryQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;

/*
 * 上传当前采图的文件
 */
public class CurrentUploadRunner extends BaseUploadRunner {

	public CurrentUploadRunner(IQueue<String> queue) {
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
		// The empty check uses the constructor's queue, but this pop always uses the singleton, so
		// callers should pass CurrentUploadQueue.getInstance().
		return CurrentUploadQueue.getInstance().pop();
	}

	@Override
	protected String getRunnerName() {
		return "CurrentUploadRunner";
	}

	@Override
	protected boolean exit() {
		return super.exit();
	}

	@Override
	protected RunnerAction action() {
		return RunnerAction.CURRENT_UPLOAD;
	}

}
