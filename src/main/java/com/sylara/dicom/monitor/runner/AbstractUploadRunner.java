/*
 * Binds the runner loop's handle step to upload() and labels it UPLOAD unless a subclass picks
 * another action; subclasses supply upload itself.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;

public abstract class AbstractUploadRunner extends BaseRunner implements IUpload {

    AbstractUploadRunner(IQueue<String> queue) {
        super(queue);
    }

    @Override
    protected boolean handle() {
        return upload();
    }

    @Override
    protected RunnerAction action() {
        return RunnerAction.UPLOAD;
    }
}
