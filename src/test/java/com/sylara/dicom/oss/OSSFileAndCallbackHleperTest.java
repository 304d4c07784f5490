/*
 * Makes TestPeer answer the OSS callback with code 5, which is neither 0 nor 1002, and expects
 * upload to return false. The finally block clears the code so other tests get 0 and 1002 again.
 */
package com.sylara.dicom.oss;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sylara.dicom.TestPeer;
import com.sylara.dicom.monitor.config.Configs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSSFileAndCallbackHleperTest {

    @Test
    void aCallbackCodeOtherThan0Or1002IsAFailure(@TempDir Path dir) throws Exception {
        TestPeer.start();
        Configs.initConfig();
        TestPeer.callbackCode = 5;
        try {
            Path file = Files.writeString(dir.resolve("a.dcm"), "refused by the callback");
            // TestPeer checks no signature, so any id and secret will do; the endpoint from the
            // settings points at it.
            assertFalse(new OSSFileAndCallbackHleper(Configs.ossEndpoint, "id", "secret").upload(file.toFile()));
        } finally {
            TestPeer.callbackCode = null;
        }
    }
}
