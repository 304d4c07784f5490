/*
 * Scans Configs.monitorRetryDir once for .dcm files and queues their absolute paths on
 * OldRetryQueue.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.OldRetryQueue;

public class AddRetryHistory2QueueRunner extends BaseAddHistory2QueueRunner {
    public AddRetryHistory2QueueRunner() {
        super(Configs.monitorRetryDir, OldRetryQueue.getInstance());
    }
}
