/*
 * Implements upload by taking a path from the subclass and handing it, with the subclass's success
 * and error queues, to BaseFileUploader.upload.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.uploader.BaseFileUploader;

import org.apache.http.util.TextUtils;

public abstract class BaseUploadRunner extends AbstractUploadRunner {

	BaseUploadRunner(IQueue<String> queue) {
		super(queue);
	}

	@Override
	public boolean upload() {
		String filePath = getUploadFilePath();
		// TextUtils.isEmpty is true for null or a zero-length path, so popping from an empty queue
		// counts as a failure and triggers the failure back-off.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		return upload(filePath);
	}

	private boolean upload(String filePath) {
		return BaseFileUploader.upload(filePath, getSuccessQueue(), getErrorQueue());
	}

	protected abstract String getUploadFilePath();

	protected abstract IQueue<String> getSuccessQueue();

	protected abstract IQueue<String> getErrorQueue();
}
