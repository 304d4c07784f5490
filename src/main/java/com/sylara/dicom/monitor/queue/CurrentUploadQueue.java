/*
 * Supplies the one shared queue that CurrentUploadRunner pops its upload paths from.
 */
package com.sylara.dicom.monitor.queue;

public class CurrentUploadQueue extends BaseStringQueue {

	// 单例模式
	private CurrentUploadQueue() {
		super("CurrentUploadQueue");
	}

	@Override
	public String getQueueName() {
		return "CurrentUploadQueue";
	}

	/**
	 * The holder idiom creates the instance once, on the first getInstance call.
	 */
	private static class CurrentUploadQueueHolder {
		private static CurrentUploadQueue instance = new CurrentUploadQueue();
	}

	public static CurrentUploadQueue getInstance() {
		return CurrentUploadQueueHolder.instance;
	}

}
