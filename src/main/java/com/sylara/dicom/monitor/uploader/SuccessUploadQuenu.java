/*
 * Endlessly takes uploaded files from the success queue and hands each one to a two-thread pool,
 * which moves it into the backup directory under the same subpath. Steps that find work are spaced
 * 10 ms apart, and idle polls wait one second.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SuccessUploadQuenu implements Runnable {
	/**
	 * Static, so it is shared by all instances: at most two moves run at once, and further moves
	 * wait in the pool's queue.
	 */
	private static ExecutorService pools = Executors.newFixedThreadPool(2);

	@Override
	public void run() {
		boolean flag;
		while (true) {
			flag = mover();
			Configs.sysLog.info("--SuccessFileQueue-- System upload flag:" + flag + "\nUploadsQueue.SuccessFileQueue.size：" + UploadsQueue.successFileQueue.size());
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

	public synchronized static boolean mover() {
		boolean flag = false;

		File file;
		try {
			if (UploadsQueue.successFileQueue.size() > 0) {
				file = UploadsQueue.successFileQueue.remove(0);

				String targetFileStr = MonitorFileUtils.touchBackDir(file);

				// The move runs asynchronously, so true means the file was handed off, not that it
				// was moved. touchBackDir has already created the target's parent directory.
				pools.execute(new FileMover(file, new File(targetFileStr)));
				flag = true;
			}
		} catch (Throwable e) {
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}

		return flag;
	}

}
