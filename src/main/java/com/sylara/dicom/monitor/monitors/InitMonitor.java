/*
 * Logs a startup notice, then passes the configured monitor directory as a File to
 * MonitorFileUtils.touchBackDir.
 */
package com.sylara.dicom.monitor.monitors;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

import java.io.File;

public class InitMonitor {
    public static void start(){
        Configs.sysLog.info("Dicom monitor check waiting files ...");
        File monitorDir = new File(Configs.monitorDir);
        MonitorFileUtils.touchBackDir(monitorDir);
    }
}
