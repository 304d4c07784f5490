/*
 * Endlessly drains the fail queue through FileUploader_two, one file per step. It polls every 10
 * ms while work is found, and every second when the queue was empty or the step failed.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RetryUploadRunner implements Runnable {
	@Override
	public void run() {
		boolean flag;
		while (true) {
			flag = upload();
			Configs.sysLog.info("--RetryFileQueue-- System upload flag:" + flag + "\nFileUploader.failFileQueue.size：" + UploadsQueue.failFileQueue.size());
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
	 * A single step, synchronized on the class: it takes the head of the fail queue, uploads it
	 * and returns true. It returns false on an empty queue or on any Throwable, which is reported;
	 * the file is not re-queued here.
	 */
	public synchronized static boolean upload() {
		boolean flag = false;

		File file;
		try {
			if (UploadsQueue.failFileQueue.size() > 0) {
				System.out.println("重试文件" + UploadsQueue.failFileQueue.size() + "个-----------------------");
				file = UploadsQueue.failFileQueue.remove(0);
				FileUploader_two.upload(file);
				flag = true;
			}
		} catch (Throwable e) {
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}

		return flag;
	}

}
