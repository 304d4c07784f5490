/*
 * Scans the configured monitor directory and its subdirectories for files with a dcm extension. It
 * adds each one that still exists as a regular file to UploadsQueue, then logs all added paths in
 * a single message.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class HistoryFile2UploadQuenu implements Runnable{
	public void run() {
        File dir = new File(Configs.monitorDir);
		StringBuilder sb = new StringBuilder();
		
		Iterator<File> its = FileUtils.iterateFiles(dir, new String[] { "dcm" }, true);
		while (its.hasNext()) {
			File file = its.next();
			if (file.exists() && file.isFile()) {
				UploadsQueue.add(new File(file.getAbsolutePath()));
				sb.append(file.getAbsolutePath() + "\n");
			}
			try {
				// Each file is followed by a 10 ms pause; an interrupt is printed and the loop
				// continues.
				TimeUnit.MILLISECONDS.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (sb.length() > 0) {
			Configs.sysLog.info("System start & inits, this files added to the queue:\n" + sb.toString());
		}
		sb = null;
		
	}
}
