/*
 * Supplies the one shared queue that all four upload runners pass to the uploader as their success
 * queue.
 */
package com.sylara.dicom.monitor.queue;

public class SuccessQueue extends BaseStringQueue {

	// 单例模式
	private SuccessQueue() {
		super("SuccessQueue");
	}

	@Override
	public String getQueueName() {
		return "SuccessQueue";
	}

	/**
	 * The holder idiom creates the instance once, on the first getInstance call.
	 */
	private static class SuccessQueueHolder {
		private static SuccessQueue instance = new SuccessQueue();
	}

	public static SuccessQueue getInstance() {
		return SuccessQueueHolder.instance;
	}

}
