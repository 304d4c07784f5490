package com.sylara.dicom.monitor.monitors;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.CurrentRetryUploadQueue;

/**
 * Watches the retry folder and queues the files moved there for RetryCurrentUploadRunner.
 */
public class RetryFileChangeProc extends FileChangeProc {
	public void startMonitor() {
		startMonitor(Configs.monitorRetryDir);
	}

	@Override
	protected void add(String absolutePath) {
		// Only the path is queued; RetryCurrentUploadRunner makes the second upload attempt.
		CurrentRetryUploadQueue.getInstance().push(absolutePath);
	}
}
