/*
 * Drains the main upload queue one file at a time through FileUploader. run repeats single upload
 * steps and stops once the queue is found empty.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OldUploadRunner implements Runnable {
	@Override
	public void run() {
		boolean flag;
		while (true) {
			flag = upload();
			Configs.sysLog.info("--老上传队列-- System upload flag:" + flag + "\nUploadsQueue.fileQueue.size：" + UploadsQueue.fileQueue.size());
			try {
				TimeUnit.MILLISECONDS.sleep(10);
				// The thread ends here, so files queued after this point are not picked up by this
				// runner.
				if (UploadsQueue.fileQueue.size() == 0)
					break;
				if (!flag)
					TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Configs.sysLog.info("The old UploadQueue is empty");
	}

	/**
	 * Synchronized on the class, so concurrent callers never take from the queue at the same time.
	 * The file is removed before the upload starts. If the upload throws, the file is not put back
	 * here; the error is only reported.
	 */
	public synchronized static boolean upload() {
		boolean flag = false;

		File file;
		try {
			if (UploadsQueue.fileQueue.size() > 0) {
				System.out.println("老文件" + UploadsQueue.fileQueue.size() + "-----------------------");
				file = UploadsQueue.fileQueue.remove(0);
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
