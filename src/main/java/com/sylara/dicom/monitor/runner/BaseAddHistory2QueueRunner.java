/*
 * Walks a directory tree once, recursively, and pushes the absolute path of each matching file
 * onto the given queue, where push drops paths already waiting. The walk ends early when
 * Configs.poolsStartingFlag is set.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.IQueue;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public abstract class BaseAddHistory2QueueRunner implements Runnable {
    private String monitorDir = null;
    private String[] suffixs = null;
    private IQueue<String> queue = null;

    public BaseAddHistory2QueueRunner(String monitorDir, IQueue<String> queue) {
        // The default matches only files with the "dcm" extension; commons-io compares it after
        // the dot.
        this(monitorDir, queue, new String[]{"dcm"});
    }

    public BaseAddHistory2QueueRunner(String monitorDir, IQueue<String> queue, String[] suffixs) {
        this.monitorDir = monitorDir;
        this.queue = queue;
        this.suffixs = suffixs;
    }

    @Override
    public void run() {
        addHistory2Queue();
    }

    private void addHistory2Queue() {
        Configs.sysLog.info("BaseAddHistory2QueueRunner: init Dir:" + monitorDir);

        File dir = new File(monitorDir);
        Iterator<File> its = FileUtils.iterateFiles(dir, suffixs, true);
        while (its.hasNext()) {
            File file = its.next();
            // Re-checked because a listed file may have been moved before the iterator reaches it.
            if (file.exists() && file.isFile()) {
                queue.push(file.getAbsolutePath());
            }

            // This is checked after each file, so a restart stops the scan with the earlier files
            // already queued.
            if (Configs.poolsStartingFlag) {
                Configs.sysLog.warn("pools restart return");
                return;
            }

        }
    }

}
