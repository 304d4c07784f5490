/*
 * Checks FileRemoveUtils.remove(source, target). When the source has the same MD5 as the target,
 * it is deleted. When the MD5 differs, it is moved next to the target under the target's name plus
 * 2. A missing source gives false.
 */
package com.sylara.dicom.monitor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileRemoveUtilsTest {
    @TempDir
    Path root;

    @Test
    void sameMd5DeletesTheSourceAnotherMd5MovesItToTheTargetNamePlus2() throws Exception {
        // The target exists from the start, so both cases meet an occupied name.
        Path target = Files.writeString(root.resolve("t.dcm"), "kept");
        Path same = Files.writeString(root.resolve("same.dcm"), "kept");
        Path other = Files.writeString(root.resolve("other.dcm"), "other");

        assertTrue(FileRemoveUtils.remove(same.toString(), target.toString()));
        assertFalse(Files.exists(same));
        // Equal content leaves no copy: neither the source nor a t.dcm2 remains.
        assertFalse(Files.exists(root.resolve("t.dcm2")));

        assertTrue(FileRemoveUtils.remove(other.toString(), target.toString()));
        assertFalse(Files.exists(other));
        assertEquals("kept", Files.readString(target));
        // other.dcm ends up as t.dcm2, and the original t.dcm is left untouched.
        assertEquals("other", Files.readString(root.resolve("t.dcm2")));

        assertFalse(FileRemoveUtils.remove(root.resolve("gone.dcm").toString(), target.toString()));
    }
}
