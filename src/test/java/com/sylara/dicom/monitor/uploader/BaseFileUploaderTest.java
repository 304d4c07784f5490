/*
 * Checks BaseFileUploader.upload against TestPeer. On success the path goes to the succeeded queue
 * and on a refusal or network failure to the failed queue. For a missing file the result is false
 * and neither queue gets the path.
 */
package com.sylara.dicom.monitor.uploader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylara.dicom.TestPeer;
import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.BaseStringQueue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseFileUploaderTest {
    @TempDir
    Path dir;
    /**
     * JUnit makes a new instance for each test, so every test starts with empty queues.
     */
    final BaseStringQueue succeeded = queue();
    final BaseStringQueue failed = queue();

    static BaseStringQueue queue() {
        return new BaseStringQueue("test") {
            @Override
            public String getQueueName() {
                return "test";
            }
        };
    }

    @BeforeAll
    static void start() throws Exception {
        TestPeer.start();
        Configs.initConfig();
    }

    @Test
    void postsTheFileAsThePartNamedHospitalIdDashName() throws Exception {
        // Zero, 0xff and a closing CRLF check that the exact binary content arrives unchanged.
        byte[] data = {0, 1, 2, 'D', 'I', 'C', 'M', (byte) 0xff, '\r', '\n'};
        String path = Files.write(dir.resolve("scan.dcm"), data).toString();

        assertTrue(BaseFileUploader.upload(path, succeeded, failed));
        assertTrue(TestPeer.uploaded("11000001-scan.dcm", data));
        assertEquals(path, succeeded.pop());
        assertTrue(failed.empty());
    }

    @Test
    void aReplyWithoutSuccessTrueIsARefusal() throws Exception {
        // TestPeer answers success false for an empty part, which makes this a refusal.
        String path = Files.write(dir.resolve("empty.dcm"), new byte[0]).toString();

        assertFalse(BaseFileUploader.upload(path, succeeded, failed));
        assertEquals(path, failed.pop());
        assertTrue(succeeded.empty());
    }

    @Test
    void anUnreachableServerIsARefusal() throws Exception {
        String path = Files.write(dir.resolve("scan.dcm"), new byte[] {1}).toString();
        // The finally block reloads the settings so later tests get the real port back.
        Configs.postPort = 1; // nothing listens there
        try {
            assertFalse(BaseFileUploader.upload(path, succeeded, failed));
        } finally {
            Configs.initConfig();
        }
        assertEquals(path, failed.pop());
        assertTrue(succeeded.empty());
    }

    @Test
    void aMissingFileIsFalseAndQueuesNothing() {
        // No queue gets the path, so the file is not handled as either success or refusal.
        assertFalse(BaseFileUploader.upload(dir.resolve("gone.dcm").toString(), succeeded, failed));
        assertTrue(succeeded.empty() && failed.empty());
    }
}
