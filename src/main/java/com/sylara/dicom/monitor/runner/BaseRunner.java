/*
 * Drives a worker loop. Each pass returns if exit() is true, sleeps if the runner's queue is
 * empty, and otherwise calls handle() and sleeps according to its result. The queue given to the
 * constructor serves only the empty check, size and name. Subclasses decide what handle consumes.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.IQueue;

import java.util.concurrent.TimeUnit;

public abstract class BaseRunner implements Runnable {
	private IQueue<String> queue = null;

	BaseRunner(IQueue<String> queue) {
		this.queue = queue;
	}

	private final int MIN_FAIL_SLEEP_TIME = 1;
	private final int MAX_FAIL_SLEEP_TIME = 5;

	private final int MIN_EMPTY_SLEEP_TIME = 2;
	private final int MAX_EMPTY_SLEEP_TIME = 10;

	private final int SUCCESS_SLEEP_TIME = 10;

	private int failSleepTime = 0;
	private int emptySleepTime = 0;

	public void run() {
		while (true) {
			try {
				if (exit()) {
					Configs.sysLog.warn("pools restart return");
					return;
				}

				if (empty()) {
					printEmptyAndSleep();
					continue;
				}
				if (handle()) {
					printSuccessAndSleep();
				} else {
					printFailAndSleep();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected void printFailAndSleep() throws InterruptedException {
		Configs.sysLog.warn(getRunnerName() + ": " + action() + " fail");
		// Consecutive failures sleep 1, 2, 3, 4, 5, 5 and so on, in seconds; only a success resets
		// this.
		if (failSleepTime < MAX_FAIL_SLEEP_TIME) {
			failSleepTime++;
		}

		TimeUnit.SECONDS.sleep(failSleepTime);
	}

	protected void printSuccessAndSleep() throws InterruptedException {
		Configs.sysLog.info(getRunnerName() + ": " + action().getValue() + " success!" + getQueueName() + " size :" + size());
		// A success clears both back-offs and then waits a fixed ten seconds.
		failSleepTime = 0;
		emptySleepTime = 0;

		TimeUnit.SECONDS.sleep(SUCCESS_SLEEP_TIME);
	}

	protected void printEmptyAndSleep() throws InterruptedException {
		Configs.sysLog.warn(getRunnerName() + ": " + getQueueName() + " is empty");
		if (emptySleepTime < MAX_EMPTY_SLEEP_TIME) {
			// Consecutive empty checks sleep 2, 4, 6, 8, 10, 10 and so on, in seconds, independent
			// of the failure count.
			emptySleepTime += MIN_EMPTY_SLEEP_TIME;
		}

		TimeUnit.SECONDS.sleep(emptySleepTime);
	}

	protected abstract RunnerAction action();

	protected boolean empty() {
		return queue.empty();
	}

	protected int size() {
		return queue.size();
	}

	protected String getQueueName() {
		return queue.getQueueName();
	}

	protected abstract String getRunnerName();

	protected abstract boolean handle();

	// 默认循环
	protected boolean exit() {
		return Configs.poolsStartingFlag;
	}

}
