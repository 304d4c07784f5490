/*
 * Keeps two synchronized lists of files without duplicates. fileQueue is filled by add and by
 * init's recursive scan of the monitor directory for dcm files, and currentFileQueue is filled by
 * addCurrent. Each call logs whether the file was added or already present.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RemoveQueue {
    protected static List<File> fileQueue = Collections.synchronizedList(new ArrayList<>());
    protected static List<File> currentFileQueue = Collections.synchronizedList(new ArrayList<>());

    public static void add(File file) {
        // contains relies on File.equals, which compares pathnames, so a path reached twice is
        // stored once.
        if (fileQueue.contains(file)) {
            Configs.sysLog.info(file + ", The file is already in the old queue!");
        } else {
            fileQueue.add(file);
            Configs.sysLog.info(file + ", The file is added to the old queue!");
        }
    }

    public static void addCurrent(File file) {
        if (currentFileQueue.contains(file)) {
            Configs.sysLog.info(file + ", The file is already in the current queue!");
        } else {
            currentFileQueue.add(file);
            Configs.sysLog.info(file + ", The file is added to the current queue!");
        }
    }

    public static void init() {
        File dir = new File(Configs.monitorDir);
        StringBuilder sb = new StringBuilder();

        Iterator<File> its = FileUtils.iterateFiles(dir, new String[]{"dcm"}, true);
        while (its.hasNext()) {
            File file = its.next();
            // Each match goes to add with no exists or isFile check, and its path is listed in the
            // log below even when add found it already queued.
            add(file);
            sb.append(file.getAbsolutePath() + "\n");
        }
        if (sb.length() > 0) {
            Configs.sysLog.info("System start & inits, this files added to the queue:\n" + sb.toString());
        }
        sb = null;
    }
}
