/*
 * Supplies the one shared queue that ErrorRunner drains; retry upload runners pass it to the
 * uploader as their error queue.
 */
package com.sylara.dicom.monitor.queue;

public class ErrorQueue extends BaseStringQueue {

	// 单例模式
	private ErrorQueue() {
		super("ErrorQueue");
	}

	@Override
	public String getQueueName() {
		return "ErrorQueue";
	}

	private static class ErrorQueueHolder {
		private static ErrorQueue instance = new ErrorQueue();
	}

	public static ErrorQueue getInstance() {
		return ErrorQueueHolder.instance;
	}

}
