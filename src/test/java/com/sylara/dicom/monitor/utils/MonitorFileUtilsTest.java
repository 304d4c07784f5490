/*
 * Points the four folders into a temp folder and maps a/b.dcm from the monitor and retry folders
 * to their backup, retry and error paths. The checks on the a folders show that the mapping also
 * creates the parent folder. The settings are reloaded after each test because the folder fields
 * are static.
 */
package com.sylara.dicom.monitor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonitorFileUtilsTest {
    @TempDir
    Path root;

    @AfterEach
    void restore() {
        Configs.initConfig();
    }

    @Test
    void mapsAMonitorOrRetryPathToItsBackupRetryAndErrorPath() {
        Configs.monitorDir = root + "/monitor";
        Configs.monitorRetryDir = root + "/retry";
        Configs.monitorBackDir = root + "/backup";
        Configs.errorDir = root + "/error";
        String inMonitor = Configs.monitorDir + "/a/b.dcm";
        String inRetry = Configs.monitorRetryDir + "/a/b.dcm";

        // A file from the monitor folder and one from the retry folder share the same backup path.
        assertEquals(Configs.monitorBackDir + "/a/b.dcm", MonitorFileUtils.getBackupPath(inMonitor));
        assertEquals(Configs.monitorBackDir + "/a/b.dcm", MonitorFileUtils.getBackupPath(inRetry));
        assertEquals(inRetry, MonitorFileUtils.getRetryFilePath(inMonitor));
        assertEquals(Configs.errorDir + "/a/b.dcm", MonitorFileUtils.getErrorPath(inRetry));
        // Getting a path also made its parent folder a in each target tree.
        assertTrue(new File(Configs.monitorBackDir, "a").isDirectory());
        assertTrue(new File(Configs.monitorRetryDir, "a").isDirectory());
        assertTrue(new File(Configs.errorDir, "a").isDirectory());
    }
}
