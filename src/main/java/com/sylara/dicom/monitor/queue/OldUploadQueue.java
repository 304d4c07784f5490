/*
 * Supplies the one shared queue that AddHistory2QueueRunner fills from the monitor directory and
 * HistoryUploadRunner drains.
 */
package com.sylara.dicom.monitor.queue;

public class OldUploadQueue extends BaseStringQueue {

// 单例模式
	private OldUploadQueue() {
		super("OldUploadQueue");
	}

	@Override
	public String getQueueName() {
		return "OldUploadQueue";
	}

	/**
	 * The holder idiom creates the instance once, on the first getInstance call.
	 */
	private static class OldUploadQueueHolder {
		private static OldUploadQueue instance = new OldUploadQueue();
	}

	public static OldUploadQueue getInstance() {
		return OldUploadQueueHolder.instance;
	}

}
