/*
 * Fixes the element type to String; the runners store absolute file paths in these queues.
 */
package com.sylara.dicom.monitor.queue;

public abstract class BaseStringQueue extends BaseQueue<String> {
    public BaseStringQueue(String queueName) {
        super(queueName);
    }
}
