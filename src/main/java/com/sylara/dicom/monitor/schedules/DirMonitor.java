/*
 * Runnable that runs a NowFileChangeProc monitor on its executor thread.
 */
package com.sylara.dicom.monitor.schedules;

import com.sylara.dicom.monitor.monitors.NowFileChangeProc;

public class DirMonitor implements Runnable {


    @Override
    public void run() {
        new NowFileChangeProc().startMonitor();
    }
}
