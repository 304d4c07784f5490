/*
 * Checks how initConfig reads project.properties by rewriting that file in place on the test
 * classpath. settings() swaps text in it and clears the ResourceBundle cache, so the next
 * initConfig sees the new values. After each test the original text goes back, the cache is
 * cleared and the config reloaded, so later tests read the normal settings.
 */
package com.sylara.dicom.monitor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rewrites the test settings on the classpath, so initConfig reads other values.
 */
class ConfigsTest {
    static Path settings;
    static String original;

    @BeforeAll
    static void find() throws Exception {
        // Resolves to a real file, since the test resources sit in a folder on disk.
        settings = Paths.get(Configs.class.getResource("/project.properties").toURI());
        original = Files.readString(settings);
    }

    @AfterEach
    void restore() throws Exception {
        Files.writeString(settings, original);
        // Without this, ResourceBundle would keep serving the rewritten values.
        ResourceBundle.clearCache();
        Configs.initConfig();
    }

    /** The test settings with each from replaced by the to after it. */
    static void settings(String... fromTo) throws Exception {
        String text = original;
        // Takes the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last step.
        for (int i = 0; i < fromTo.length; i += 2) {
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.writeString(settings, text);
        ResourceBundle.clearCache();
    }

    @Test
    void cutsOneTrailingSeparatorAndTakesAnyArchiveWayButFastdfsAsOss() throws Exception {
        // Adds a trailing slash to the monitor folder and changes the case of the archive way.
        settings("/it/monitor\n", "/it/monitor/\n", "archiveWay=fastdfs", "archiveWay=FastDFS");
        Configs.initConfig();
        // Expects exactly the original monitorDir value, so exactly one trailing slash was cut.
        assertEquals(original.split("monitor.monitorDir=")[1].split("\n")[0], Configs.monitorDir);
        assertEquals("oss", Configs.archiveWay);
    }

    @Test
    void aMissingKeyOrANonNumericNumberStopsTheStart() throws Exception {
        // Commenting the key out hides it, so getString throws MissingResourceException.
        settings("monitor.postUri=", "#monitor.postUri=");
        assertThrows(MissingResourceException.class, Configs::initConfig);
        settings("monitor.errReportTimeInterval=3", "monitor.errReportTimeInterval=soon");
        assertThrows(NumberFormatException.class, Configs::initConfig);
    }
}
