/*
 * Runnable that runs a RetryFileChangeProc monitor on its executor thread.
 */
package com.sylara.dicom.monitor.schedules;

import com.sylara.dicom.monitor.monitors.RetryFileChangeProc;

public class RetryDirMonitor implements Runnable {


    @Override
    public void run() {
        new RetryFileChangeProc().startMonitor();
    }

}
