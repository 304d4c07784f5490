package com.sylara.dicom.monitor.config;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Run-time values shared between threads.
 */
public class Constants {
    /**
     * Time in ms of the last error mail; 0 at start, so the first error is mailed at once.
     */
    public static AtomicLong lastErrReportTime = new AtomicLong(0);
}
