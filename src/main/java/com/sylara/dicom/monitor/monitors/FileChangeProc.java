/*
 * Watches a directory on a background thread and queues files whose paths end in dcm for upload
 * when they are created or modified. A null path is reported through ErrReporter and nothing
 * starts. Create and modify events each schedule a one-second Timer that passes the path to add,
 * which hands it to UploadsQueue.addCurrent. Deletes are only logged, and watcher exceptions are
 * printed and reported.
 */
package com.sylara.dicom.monitor.monitors;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.uploader.UploadsQueue;
import com.sylara.dicom.monitor.utils.ExceptionUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FileChangeProc {
	//监控指定目录
	public void startMonitor(String dir) {
		if (dir == null) {
			String msg = "error, the monitor dir con't is null!";
			ErrReporter.report(msg);
			return;
		}
		
		final File file = new File(dir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new WatchDir(file, true, new FileActionCallback() {
						@Override
						public void create(File file) {
							// Directory events return before any logging, so only file creations
							// reach the log.
							if(file.isDirectory())
								return;
							
							String msg = "File create \t" + file.getAbsolutePath();
							final String absolutePath = file.getAbsolutePath();
							// The test is on the last characters of the whole path, so a name
							// qualifies by ending in dcm, with or without a dot.
							if (absolutePath.endsWith("dcm")) {
								// Each event creates its own Timer thread, which ends once the task
								// has run.
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										add(absolutePath);
										timer.cancel();
									}
								}, 1000);
							}

							Configs.sysLog.info(msg);
						}

						@Override
						public void delete(File file) {
							String msg = "File delete \t" + file.getAbsolutePath();
							Configs.sysLog.info(msg);
						}

						@Override
						public void modify(File file) {
							String msg = "File update \t" + file.getAbsolutePath();
							final String absolutePath = file.getAbsolutePath();

							// This is the same delayed queueing as create, so each modify event
							// schedules another add for the same path.
							if (absolutePath.endsWith("dcm")) {
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										add(absolutePath);
										timer.cancel();
									}
								}, 1000);
							}

							Configs.sysLog.info(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
				}
			}
		}).start();

		// This runs right after the thread is started, so it can be logged before the watcher is
		// set up.
		Configs.sysLog.info("--------------------------------------------------\n" + "Monitoring:"
				+ file.getAbsolutePath() + "\t >>> ");
	}

	//加入上传队列
	protected void add(String absolutePath) {
		UploadsQueue.addCurrent(new File(absolutePath));
	}

	public static void main(String[] args) throws Exception {
		new FileChangeProc().startMonitor("D:\\upload");
	}
}
