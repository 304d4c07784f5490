/*
 * Walks the monitor directory and then the retry directory recursively, once, and queues every
 * regular file ending in dcm: monitor files go to the main queue and retry files go to the fail
 * queue.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public class HistoryFileQuenuRunner implements Runnable {
	@Override
	public void run() {
		File dir = new File(Configs.monitorDir);
		Iterator<File> its = FileUtils.iterateFiles(dir, new String[] { "dcm" }, true);
		while (its.hasNext()) {
			File file = its.next();
			if (file.exists() && file.isFile()) {
				// Each file is stored under its absolute path, so the queue's contains check,
				// which compares File paths, sees one file under only one spelling.
				UploadsQueue.add(new File(file.getAbsolutePath()));
			}
		}

		File dirRetry = new File(Configs.monitorRetryDir);
		Iterator<File> itsRetry = FileUtils.iterateFiles(dirRetry, new String[] { "dcm" }, true);
		while (itsRetry.hasNext()) {
			File file = itsRetry.next();
			if (file.exists() && file.isFile()) {
				UploadsQueue.addFail(new File(file.getAbsolutePath()));
			}
		}

	}
}
