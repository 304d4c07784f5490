/*
 * Supplies the one shared queue that RetryCurrentUploadRunner pops from, naming it by the same
 * literal in the constructor and in getQueueName.
 */
package com.sylara.dicom.monitor.queue;

public class CurrentRetryUploadQueue extends BaseStringQueue {
	// 单例模式
	private CurrentRetryUploadQueue() {
		super("CurrentRetryUploadQueue");
	}

	@Override
	public String getQueueName() {
		return "CurrentRetryUploadQueue";
	}

	/**
	 * The holder class loads on the first getInstance call, so the instance is created lazily and
	 * only once.
	 */
	private static class CurrentRetryUploadQueueHolder {
		private static CurrentRetryUploadQueue instance = new CurrentRetryUploadQueue();
	}

	public static CurrentRetryUploadQueue getInstance() {
		return CurrentRetryUploadQueueHolder.instance;
	}

}
