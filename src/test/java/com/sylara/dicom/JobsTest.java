/*
 * Runs the whole program end to end against TestPeer, in a fixed order where each test builds on
 * the state the earlier ones left behind. prepare starts the peer, loads the settings and wipes
 * the folders. Test 1 starts the program, and tests 2 to 5 check what it does with the files found
 * at start, with new files, with the OSS path and with refused files. Tests 6 and 7 start it again
 * through WebStarts and restart the runners through StatRunner. The log helpers read sys.log only
 * from a saved offset, so a check sees just the lines written after that point.
 */
package com.sylara.dicom;

import static com.sylara.dicom.TestPeer.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.runner.BaseRunner;
import com.sylara.dicom.monitor.schedules.StatRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The program as its users run it: started through its mains, fed files in the folders of the
 * test settings, with TestPeer as the upload endpoint and OSS.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 150, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JobsTest {
    /**
     * Relative to the working folder, where the program writes its log.
     */
    static final File sysLog = new File("logs/sys.log");
    static File monitor, backup, retry, error;
    /**
     * The contents written before the program starts; tests 2 and 5 compare them with what
     * TestPeer received.
     */
    static byte[] history, waiting;

    @BeforeAll
    static void prepare() throws Exception {
        // Started first, because the test settings send uploads and OSS requests to this peer.
        TestPeer.start();
        Configs.initConfig();
        monitor = new File(Configs.monitorDir);
        backup = new File(Configs.monitorBackDir);
        retry = new File(Configs.monitorRetryDir);
        error = new File(Configs.errorDir);
        // Deletes the monitor folder's parent and everything under it, so no file or folder from
        // an earlier run is picked up.
        FileUtils.deleteDirectory(monitor.getParentFile());
    }

    /**
     * Random bytes let a byte-for-byte compare tell one file from another; size 0 gives the empty
     * file that test 5 needs.
     */
    static byte[] write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        FileUtils.writeByteArrayToFile(file, data);
        return data;
    }

    /**
     * File.length is 0 while the log does not exist yet, so the offset then covers the whole log.
     */
    static long logSize() {
        return sysLog.length();
    }

    /**
     * Returns only the bytes written since offset; for example, offset 1200 on a 1500-byte log
     * reads the last 300 bytes.
     */
    static String logSince(long offset) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(sysLog, "r")) {
            byte[] data = new byte[(int) (in.length() - offset)];
            in.seek(offset);
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * Counts the threads currently inside a BaseRunner method, which shows how many runners are
     * alive.
     */
    static int runnerThreads() {
        return (int) Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(BaseRunner.class.getName())))
                .count();
    }

    @Test
    @Order(1)
    void startMakesTheFoldersAndLogsTheWholeRunToSysLog() throws Exception {
        // Written before start, to check that files already present are handled, not only new
        // ones.
        history = write(new File(monitor, "history.dcm"), 500);
        waiting = write(new File(retry, "waiting.dcm"), 400);
        long offset = logSize();

        // main returns while the work goes on in other threads, so the following checks wait
        // instead of asserting at once.
        UploaderZskkApplication.main(new String[0]);

        assertTrue(backup.isDirectory() && retry.isDirectory() && error.isDirectory());
        // An exception, for example while the log is still missing, counts as not yet and the poll
        // goes on.
        assertTrue(await(15, () -> {
            try {
                String log = logSince(offset);
                return log.contains("Monitoring directory:" + Configs.monitorDir) && log.contains("SuccessRunner: SuccessQueue is empty");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    @Order(2)
    void filesThereAtStartAreUploadedAndBackedUp() throws Exception {
        assertTrue(await(40, () -> new File(backup, "history.dcm").isFile()));
        assertFalse(new File(monitor, "history.dcm").exists());
        // The part name is the hospital id from the test settings, a dash and the bare file name.
        assertTrue(TestPeer.uploaded("11000001-history.dcm", history));
    }

    @Test
    @Order(3)
    void newFilesAnywhereUnderTheMonitorFolderAreUploadedAndBackedUp() throws Exception {
        byte[] top = write(new File(monitor, "new.dcm"), 300);
        byte[] deep = write(new File(monitor, "d1/d2/deep.dcm"), 200);
        // Not a .dcm file, so it must stay where it is and never reach the backup.
        write(new File(monitor, "notes.txt"), 10);

        // The backup keeps the subfolders under the monitor folder.
        assertTrue(await(40, () -> new File(backup, "new.dcm").isFile() && new File(backup, "d1/d2/deep.dcm").isFile()));
        assertTrue(TestPeer.uploaded("11000001-new.dcm", top));
        // The upload name drops the folders: d1/d2/deep.dcm arrives as 11000001-deep.dcm.
        assertTrue(TestPeer.uploaded("11000001-deep.dcm", deep));
        assertTrue(new File(monitor, "notes.txt").isFile());
        assertFalse(new File(backup, "notes.txt").exists());
    }

    @Test
    @Order(4)
    void ossUploadPutsTheObjectWithItsCallbackAndTakes1002AsSuccess() throws Exception {
        // Changed while the program runs; the finally block sets it back so the later tests go to
        // the multipart endpoint.
        Configs.archiveWay = "oss";
        try {
            byte[] data = write(new File(monitor, "oss1.dcm"), 700);
            // The object key is the hospital id, a slash and the hex MD5 of the content.
            String key = "11000001/" + DigestUtils.md5Hex(data);
            assertTrue(await(40, () -> new File(backup, "oss1.dcm").isFile()));
            // TestPeer files each object under its request path without the leading slash, which
            // is bucket/key.
            assertArrayEquals(data, TestPeer.objects.get("test-bucket/" + key));

            String callback = TestPeer.callbacks.get("test-bucket/" + key);
            assertTrue(callback.contains("\"callbackUrl\":\"http://127.0.0.1:18008/oss_callback\""));
            // 16 is the length of "callbackBody":" including its quotes, so from points at the
            // value's first character.
            int from = callback.indexOf("\"callbackBody\":\"") + 16;
            // Cuts the callbackBody value out of the callback text and parses it as the JSON that
            // OSSConfig.generateBodyStr builds.
            JSONObject body = JSON.parseObject(callback.substring(from, callback.indexOf("\",\"callbackBodyType\"")));
            assertEquals("11000001", body.getString("hospital_id"));
            assertEquals("oss-test", body.getString("region"));
            assertEquals(DigestUtils.md5Hex(data), body.getString("md5"));
            assertEquals("http://test-bucket.127.0.0.1:18008/" + key, body.getString("url"));
            assertEquals(700, body.getIntValue("size"));

            // the same bytes again: the callback answers 1002, which still counts as stored
            Files.write(new File(monitor, "oss2.dcm").toPath(), data);
            // Same bytes give the same key, and TestPeer has already answered that key, so this
            // time the callback answers 1002.
            assertTrue(await(40, () -> new File(backup, "oss2.dcm").isFile()));
        } finally {
            Configs.archiveWay = "fastdfs";
        }
    }

    @Test
    @Order(5)
    void refusedFilesAreRetriedFromTheRetryFolderAndTwiceRefusedGoToError() throws Exception {
        // A zero-byte file makes TestPeer answer success false, so the upload is refused from the
        // monitor folder and again from the retry folder.
        write(new File(monitor, "sub/empty.dcm"), 0);

        // The error folder keeps the sub/ path, just as the backup does.
        assertTrue(await(60, () -> new File(error, "sub/empty.dcm").isFile()));
        assertFalse(new File(retry, "sub/empty.dcm").exists());
        // the file that waited in the retry folder at start was uploaded again
        assertTrue(await(20, () -> new File(backup, "waiting.dcm").isFile()));
        assertTrue(TestPeer.uploaded("11000001-waiting.dcm", waiting));
    }

    @Test
    @Order(6)
    void webStartsStartsTheSameProgram() throws Exception {
        // Deleted so the check below proves this start makes them again.
        FileUtils.deleteDirectory(retry);
        FileUtils.deleteDirectory(error);
        long offset = logSize();

        WebStarts.main(new String[0]);

        assertTrue(backup.isDirectory() && retry.isDirectory() && error.isDirectory());
        // Checked without waiting, so the line must already be in the log when main returns.
        assertTrue(logSince(offset).contains("Monitoring directory:" + Configs.monitorDir));
    }

    @Test
    @Order(7)
    void restartEndsTheOldRunnersAndServesTheNewQueues() throws Exception {
        // Restarts the runners while the earlier ones are still running.
        StatRunner.start();

        assertFalse(Configs.poolsStartingFlag);
        // One thread for each success and current-upload pool slot, plus three more runners.
        int expected = Configs.successPoolsLength + Configs.currentUploadPoolsLength + 3;
        assertTrue(await(15, () -> runnerThreads() == expected));
        write(new File(monitor, "after-restart.dcm"), 100);
        // A file written after the restart must still be picked up, which shows the new runners
        // serve the queues.
        assertTrue(await(40, () -> new File(backup, "after-restart.dcm").isFile()));
    }
}
