/*
 * Binds the runner loop's handle step to remove() and labels it REMOVE unless a subclass picks
 * another action; subclasses supply remove itself.
 */
package com.sylara.dicom.monitor.runner;

import com.sylara.dicom.monitor.queue.IQueue;

public abstract class AbstractRemoveRunner extends BaseRunner implements IRemove {

    AbstractRemoveRunner(IQueue<String> queue) {
        super(queue);
    }

    @Override
    protected boolean handle() {
        return remove();
    }

    @Override
    protected RunnerAction action() {
        return RunnerAction.REMOVE;
    }
}
