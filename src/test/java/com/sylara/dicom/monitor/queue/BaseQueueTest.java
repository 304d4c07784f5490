/*
 * Checks BaseStringQueue: a duplicate push is refused and pop gives null when empty. After
 * destroy, push throws until init is called again.
 */
package com.sylara.dicom.monitor.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BaseQueueTest {

    @Test
    void refusesADuplicateGivesNullWhenEmptyAndThrowsWhenDestroyedUntilInit() {
        // An anonymous subclass that only supplies the queue name.
        BaseStringQueue queue = new BaseStringQueue("test") {
            @Override
            public String getQueueName() {
                return "test";
            }
        };
        assertTrue(queue.push("a"));
        // A push of a value already queued returns false and adds nothing.
        assertFalse(queue.push("a"));
        assertEquals("a", queue.pop());
        assertNull(queue.pop());

        queue.destroy();
        // After destroy a push throws an Error, while empty still answers true.
        assertThrows(Error.class, () -> queue.push("b"));
        assertTrue(queue.empty());
        // init makes the same queue usable again.
        queue.init();
        assertTrue(queue.push("b"));
    }
}
