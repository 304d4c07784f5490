/*
 * Supplies the one shared queue that AddRetryHistory2QueueRunner fills from the retry directory
 * and RetryHistoryUploadRunner drains.
 */
package com.sylara.dicom.monitor.queue;

public class OldRetryQueue extends BaseStringQueue {

// 单例模式
	private OldRetryQueue() {
		super("OldRetryQueue");
	}

	@Override
	public String getQueueName() {
		return "OldRetryQueue";
	}

	/**
	 * The holder idiom creates the instance once, on the first getInstance call.
	 */
	private static class OldRetryQueueHolder {
		private static OldRetryQueue instance = new OldRetryQueue();
	}

	public static OldRetryQueue getInstance() {
		return OldRetryQueueHolder.instance;
	}

}
