/*
 * Runs an endless loop that takes one file per pass from the shared new-file queue and passes it
 * to FileUploader.upload. After a pass that took a file it waits 10 ms, and after finding the
 * queue empty it waits one second.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 当前文件上传线程
 */
public class CurrentUploadRunner implements Runnable {

	@Override
	public void run() {
		while (true) {
			boolean flag = upload();
			Configs.sysLog.info("--CurrentFileQueue-- System upload flag:" + flag + "\nUploadsQueue.currentFileQueue.size：" + UploadsQueue.currentFileQueue.size());
			// An interrupt is only printed, and the loop keeps running.
			try {
				if (flag) {
					TimeUnit.MILLISECONDS.sleep(10);
				} else {
					TimeUnit.SECONDS.sleep(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新文件上传
	 */
	public synchronized static boolean upload() {
		// Synchronized on the class, so concurrent runners cannot take the same element. It
		// returns true whenever a file was taken, even if that upload failed. Any Throwable is
		// reported instead of thrown, so run never ends from an error here.
		boolean flag = false;
		try {
			if (UploadsQueue.currentFileQueue.size() > 0) {
				System.out.println("新文件" + UploadsQueue.currentFileQueue.size() + "-----------------------");
				File file = UploadsQueue.currentFileQueue.remove(0);
				FileUploader.upload(file);
				flag = true;
			}
		} catch (Throwable e) {
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}
		return flag;
	}
}
