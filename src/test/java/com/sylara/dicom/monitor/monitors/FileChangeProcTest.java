/*
 * Starts FileChangeProc.main on the upload folder and writes one .dcm file in a new subfolder and
 * one .txt file. Only the .dcm file may reach UploadsQueue.currentFileQueue. The count of Timer
 * threads must then fall back to what it was before the writes.
 */
package com.sylara.dicom.monitor.monitors;

import static com.sylara.dicom.TestPeer.await;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylara.dicom.monitor.uploader.UploadsQueue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class FileChangeProcTest {

    @Test
    void mainWatchesTheUploadFolderAndQueuesDcmFiles() throws Exception {
        File dir = new File("D:\\upload"); // relative to the working folder, target/ in the tests
        FileUtils.deleteDirectory(dir);
        dir.mkdirs();

        FileChangeProc.main(new String[0]);
        Thread.sleep(1000); // the watcher registers on its own thread

        // Baseline taken before any event, so the timers from these writes can be told apart.
        long timers = timerThreads();
        // Absolute, because File.equals compares paths and the queue must hold the same form.
        File dcm = new File(dir, "s1/scan.dcm").getAbsoluteFile();
        File txt = new File(dir, "note.txt").getAbsoluteFile();
        // Written under the new folder s1, so it is only seen if folders made after the start are
        // watched too.
        FileUtils.writeStringToFile(dcm, "dicom", "utf8");
        FileUtils.writeStringToFile(txt, "text", "utf8");

        assertTrue(await(10, () -> UploadsQueue.currentFileQueue.contains(dcm)));
        assertFalse(UploadsQueue.currentFileQueue.contains(txt));
        assertTrue(await(5, () -> timerThreads() <= timers)); // each event's Timer ends after its task
    }

    /**
     * java.util.Timer names its threads Timer-0, Timer-1 and so on.
     */
    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
