package com.sylara.dicom.monitor.utils;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class FileHashUtil {

	/**
	 * Hex MD5 of the file's content; null when the file can't be read.
	 */
	public static String getFileMD5(File file) {
		// The stream is closed on every path.
		try (InputStream in = new FileInputStream(file)) {
			return DigestUtils.md5Hex(in);
		} catch (IOException e) {
			Configs.sysLog.error("md5 error: " + file.getAbsolutePath() + "\t" + e.getMessage());
			// Callers must check for null before using the hash.
			return null;
		}
	}
}
