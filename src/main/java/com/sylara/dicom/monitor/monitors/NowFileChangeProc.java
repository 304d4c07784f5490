package com.sylara.dicom.monitor.monitors;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.CurrentUploadQueue;

/**
 * Watches the monitor folder and queues new .dcm files for CurrentUploadRunner.
 */
public class NowFileChangeProc extends FileChangeProc {
	public void startMonitor() {
		startMonitor(Configs.monitorDir);
	}

	@Override
	protected void add(String absolutePath) {
		// Only the path is queued; the upload itself is left to CurrentUploadRunner.
		CurrentUploadQueue.getInstance().push(absolutePath);
	}
}
