/*
 * Hands each error message to a two-thread pool, where an ErrReporterSender either stores it in
 * the shared list or mails the stored batch.
 */
package com.sylara.dicom.monitor.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ErrReporter {
	/**
	 * ErrReporterSender locks on this list to add to it, read it and clear it as one step.
	 */
	protected static List<String> errReportsQueue = Collections.synchronizedList(new ArrayList<String>());
	private static ExecutorService pools = Executors.newFixedThreadPool(2);

	public static void report(String errMsg) {
		pools.execute(new ErrReporterSender(errMsg));
	}
}
