/*
 * Keeps items in an ArrayList as a first-in, first-out queue that refuses duplicates. init creates
 * the list and destroy drops it; while the list is dropped, every operation except empty, init and
 * destroy throws an Error.
 */
package com.sylara.dicom.monitor.queue;

import com.sylara.dicom.monitor.config.Configs;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQueue<T> implements IQueue<T> {
    private List<T> queue = null;
    private String queueName = null;

    public BaseQueue(String queueName) {
        queue = new ArrayList<T>();
        this.queueName = queueName;
    }

    @Override
    public int size() {
        checkSecurity();
        return queue.size();
    }

    @Override
    public synchronized T pop() {
        checkSecurity();
        // An empty queue gives null, not an exception, so callers must treat null as nothing to
        // take.
        if (size() == 0) {
            return null;
        }

        return queue.remove(0);
    }

    @Override
    public T peek() {
        checkSecurity();
        if (size() == 0) {
            return null;
        }

        return queue.get(0);
    }

    @Override
    public synchronized boolean push(T t) {
        checkSecurity();
        // A linear scan: pushing an item that is already waiting returns false and leaves one
        // copy.
        if (queue.contains(t)) {
            return false;
        }

        return queue.add(t);
    }

    @Override
    public boolean empty() {
        // This skips the null check, so a destroyed queue reads as empty instead of throwing.
        return queue == null || queue.size() == 0;
    }

    @Override
    public void init() {
    	Configs.sysLog.info("the queue \t: " + getQueueName() + "\t is init");
        if (queue != null) {
            queue.clear();
        }
        // This always builds a new list, so init also discards anything still queued.
        queue = new ArrayList<T>();
    }

    @Override
    public void destroy() {
    	Configs.sysLog.info("the queue \t: " + getQueueName() + "\t is destroy");
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

    private void checkSecurity() {
        if (queue == null) {
        	Configs.sysLog.error("queue error："+ queueName +"\t queue is null");
            throw new Error("队列:" + queueName + "没有被初始化");
        }
    }

}
