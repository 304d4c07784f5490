/*
 * Logs a startup line, then creates the backup, retry and error directories named in Configs
 * through MonitorFileUtils.createDirs.
 */
package com.sylara.dicom.monitor.schedules;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

public class InitMonitor {
    public static void start() {
        Configs.sysLog.info("Dicom monitor check waiting files ...");
        createDirs();
    }

    private static void createDirs() {
        String[] dirList = {Configs.monitorBackDir
                , Configs.monitorRetryDir, Configs.errorDir};
        MonitorFileUtils.createDirs(dirList);
    }


}
