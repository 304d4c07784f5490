/*
 * Scans Configs.monitorDir once for .dcm files and queues their absolute paths on OldUploadQueue.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.OldUploadQueue;

public class AddHistory2QueueRunner extends BaseAddHistory2QueueRunner {

    public AddHistory2QueueRunner() {
        super(Configs.monitorDir, OldUploadQueue.getInstance());
    }
}
