/*
 * Contract for the named queues: element access, plus init and destroy to create and drop storage.
 */
package com.sylara.dicom.monitor.queue;

public interface IQueue<T> {
    public int size();

    public T pop();

    public T peek();

    public boolean push(T t);

    public boolean empty();

    public String getQueueName();

    public void init();

    public void destroy();
}
