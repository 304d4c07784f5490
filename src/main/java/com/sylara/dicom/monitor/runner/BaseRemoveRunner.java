/*
 * Implements remove by popping a source path from the subclass's queue and passing it, with a
 * target path the subclass derives, to FileRemoveUtils.remove, whose result becomes the pass
 * outcome.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.utils.FileRemoveUtils;

public abstract class BaseRemoveRunner extends AbstractRemoveRunner {

	BaseRemoveRunner(IQueue<String> queue) {
		super(queue);
	}

	@Override
	public boolean remove() {
		// There is no null check here: a null path from an empty queue reaches getTargetFilePath
		// and FileRemoveUtils as it is.
		String sourceFilePath = getSourceFilePath();
		return FileRemoveUtils.remove(sourceFilePath, getTargetFilePath(sourceFilePath));
	}

	protected abstract String getSourceFilePath();

	protected abstract String getTargetFilePath(String sourceFilePath);
}
