/*
 * Checks replies from the factory that getInstance returns: the success reply counts as success, a
 * "1002" reply does not, and one built from null counts as an error.
 */
package com.sylara.dicom.response;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ZskkResponseFactoryTest {

    @Test
    void onlyTheSuccessCodeIsSuccess() {
        ZskkResponseFactory factory = ZskkResponseFactory.getInstance();
        assertTrue(factory.generateSuccess().isSuccess());
        assertFalse(factory.generate("1002", "already there").isSuccess());
        assertTrue(factory.generate(null).isError());
    }
}
