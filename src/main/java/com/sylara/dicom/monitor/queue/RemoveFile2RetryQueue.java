/*
 * Supplies the one shared queue that CurrentUploadRunner and HistoryUploadRunner pass to the
 * uploader as their error queue, and that RemoveFile2RetryRunner pops from to relocate files to
 * retry paths.
 */
package com.sylara.dicom.monitor.queue;

public class RemoveFile2RetryQueue extends BaseStringQueue {

    // 单例模式
    private RemoveFile2RetryQueue() {
        super("RemoveFile2RetryQueue");
    }

    @Override
    public String getQueueName() {
        return "RemoveFile2RetryQueue";
    }

    /**
     * The holder idiom creates the instance once, on the first getInstance call.
     */
    private static class RemoveFile2RetryQueueHolder {
        private static RemoveFile2RetryQueue instance = new RemoveFile2RetryQueue();
    }

    public static RemoveFile2RetryQueue getInstance() {
        return RemoveFile2RetryQueueHolder.instance;
    }

}
