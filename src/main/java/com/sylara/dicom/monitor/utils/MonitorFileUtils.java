/*
 * Maps files between the monitor, retry, backup and error trees, and creates or removes
 * directories for them. Each mapping strips a source root from the path, prepends a target root
 * and makes the parent directory, so a file keeps its relative subpath when it moves between
 * trees. The File-based touch methods and the String-based get methods follow the same scheme.
 * Failures to create or delete a directory are logged but not thrown.
 */
package com.sylara.dicom.monitor.utils;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.TextUtils;

public class MonitorFileUtils {
	/**
	 * Tries every directory even after a failure, and returns false if any one could not be made.
	 */
	public static boolean createDirs(String[] dirs) {
		boolean flag = true;

		for (String dir : dirs) {
			if (!createDir(dir))
				flag = false;
		}
		
		return flag;
	}

	/**
	 * Empty input gives false, and an existing path gives true even if it is a regular file.
	 */
	public static boolean createDir(String dir) {
		if (TextUtils.isEmpty(dir))
			return false;
		File file = new File(dir);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}
	public static void removeEmptyDir(File dirFile) {
		// A null listing, which list returns for a non-directory, is treated the same as an empty
		// one.
		String[] fs = dirFile.list();

		if(fs==null || fs.length <1){
			String filePath = dirFile.getAbsolutePath();
			boolean delRs = dirFile.delete();
			if(delRs){
				Configs.sysLog.info("Dir is delete suc:" + filePath);
			}else{
				Configs.sysLog.info("Dir is delete fail:" + filePath);
			}
		}
	}
	
	public static void removeBeforeTodayEmptyDir(File dirFile) {
		String[] fs = dirFile.list();

		if(fs==null || fs.length <1){			
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(dirFile.lastModified());
			String fileDay = df.format(ca.getTime());
			String curDay = df.format(new Date());
			// Compares calendar days in the default time zone, so a directory last modified today
			// survives until a call on a later day.
			if(!fileDay.equals(curDay)){
				String filePath = dirFile.getAbsolutePath();
				boolean delRs = dirFile.delete();
				if(delRs){
					Configs.sysLog.info("Dir is delete suc:" + filePath);
				}else{
					Configs.sysLog.info("Dir is delete fail:" + filePath);
				}
			}			
		}
	}

	/**
	 * 成功文件的备份目录创建
	 * 
	 * @param dcomFile
	 * @return
	 */
	public static String touchBackDir(File dcomFile) {
		String targetFile = dcomFile.getAbsolutePath();

		// String.replace removes every occurrence of the monitor root, not only the leading one.
		// Example: with root /in and backup /bak, the file /in/p1/a.dcm maps to /bak/p1/a.dcm with
		// parent /bak/p1.
		targetFile = targetFile.replace(Configs.monitorDir, "");
		targetFile = Configs.monitorBackDir + targetFile;

		// If the path has no separator, lastIndexOf returns -1 and substring throws.
		String targetFileDirStr = targetFile.substring(0, targetFile.lastIndexOf(File.separator));

		Configs.sysLog.info("64-----64-----备份文件：" + targetFile + "/r/n 目录名称:" + targetFileDirStr);

		File targetFileDir = new File(targetFileDirStr);
		if (!targetFileDir.exists()) {
			boolean cr = targetFileDir.mkdirs();
			if (cr) {
				Configs.sysLog.info("Create backup dir :" + targetFileDir.getAbsolutePath());
			} else {
				Configs.sysLog.info("Create backup dir failed :" + targetFileDir.getAbsolutePath());
			}
		}

		return targetFile;
	}

	/**
	 * 重试文件的目录创建
	 * 
	 * @param dcomFile
	 */
	public static String touchRetryDir(File dcomFile) {
		String targetFile = dcomFile.getAbsolutePath();

		targetFile = targetFile.replace(Configs.monitorDir, "");
		targetFile = Configs.monitorRetryDir + targetFile;

		String targetFileDirStr = targetFile.substring(0, targetFile.lastIndexOf(File.separator));

		Configs.sysLog.info("11-----11-----重试文件：" + targetFile + "/r/n 目录名称:" + targetFileDirStr);

		File targetFileDir = new File(targetFileDirStr);
		if (!targetFileDir.exists()) {
			System.out.println("------------------------------------------------------------------------------------------");
			boolean cr = targetFileDir.mkdirs();
			if (cr) {
				Configs.sysLog.info("Create backup dir :" + targetFileDir.getAbsolutePath());
			} else {
				Configs.sysLog.info("Create backup dir failed :" + targetFileDir.getAbsolutePath());
			}

		}
		return targetFile;
	}

	/**
	 * 多次重试失败文件的目录创建
	 * 
	 * @param dcomFile
	 */
	public static String touchErrorDir(File dcomFile) {
		String targetFile = dcomFile.getAbsolutePath();
		// Strips the retry root, not the monitor root, so /retry/p1/a.dcm maps to errorDir plus
		// /p1/a.dcm.
		targetFile = targetFile.replace(Configs.monitorRetryDir, "");
		targetFile = Configs.errorDir + targetFile;

		String targetFileDirStr = targetFile.substring(0, targetFile.lastIndexOf(File.separator));

		Configs.sysLog.info("33-----33-----错误文件：" + targetFile + "/r/n 目录名称:" + targetFileDirStr);

		File targetFileDir = new File(targetFileDirStr);
		if (!targetFileDir.exists()) {
			System.out.println("@------------------------------------------------------------------------------------------");
			boolean cr = targetFileDir.mkdirs();
			if (cr) {
				Configs.sysLog.info("Create backup dir :" + targetFileDir.getAbsolutePath());
			} else {
				Configs.sysLog.info("Create backup dir failed :" + targetFileDir.getAbsolutePath());
			}
		}

		return targetFile;
	}

	/**
	 * 成功文件的备份目录创建
	 * 
	 * @param sourceFilePath
	 * @return
	 */
	public static String getBackupPath(String sourceFilePath) {
		if (TextUtils.isEmpty(sourceFilePath))
			return null;

		// Strips both the monitor root and the retry root, so a file from either tree maps to the
		// same backup path. Empty input returns null.
		String targetFilePath = sourceFilePath.replace(Configs.monitorDir, "");

		targetFilePath = targetFilePath.replace(Configs.monitorRetryDir, "");

		targetFilePath = Configs.monitorBackDir + targetFilePath;

		String targetFileDirPath = targetFilePath.substring(0, targetFilePath.lastIndexOf(File.separator));

		Configs.sysLog.info("备份文件：" + targetFilePath + "/r/n 目录名称:" + targetFileDirPath);

		touchDir(targetFileDirPath);

		return targetFilePath;
	}
	
	/**
	 * 重试文件的目录创建
	 * 
	 * @param sourceFilePath
	 */
	public static String getRetryFilePath(String sourceFilePath) {
		if (TextUtils.isEmpty(sourceFilePath))
			return null;

		// Example: with monitor root /in and retry root /retry, /in/p1/a.dcm becomes
		// /retry/p1/a.dcm.
		String targetFilePath = sourceFilePath.replace(Configs.monitorDir, "");
		
		targetFilePath = Configs.monitorRetryDir + targetFilePath;

		String targetFileDirPath = targetFilePath.substring(0, targetFilePath.lastIndexOf(File.separator));

		Configs.sysLog.info("重试文件：" + targetFilePath + "/r/n 目录名称:" + targetFileDirPath);
		
		touchDir(targetFileDirPath);

		return targetFilePath;
	}
	/**
	 * 多次重试失败文件的目录创建
	 * 
	 * @param sourceFilePath
	 */
	public static String getErrorPath(String sourceFilePath) {
		if (TextUtils.isEmpty(sourceFilePath))
			return null;

		String targetFilePath = sourceFilePath.replace(Configs.monitorRetryDir, "");
		
		targetFilePath = Configs.errorDir + targetFilePath;

		String targetFileDirPath = targetFilePath.substring(0, targetFilePath.lastIndexOf(File.separator));

		Configs.sysLog.info("错误文件：" + targetFilePath + "/r/n 目录名称:" + targetFileDirPath);
		
		touchDir(targetFileDirPath);

		return targetFilePath;
	}
	/**
	 * Creates any missing parent directories. A failure is only logged, so callers still get a
	 * target path whose directory may not exist.
	 */
	public static void touchDir(String dirPath) {

		File dir = new File(dirPath);

		if (!dir.exists()) {
			boolean flag = dir.mkdirs();

			if (flag) {
				Configs.sysLog.info("Create dir :" + dir.getAbsolutePath());
			} else {
				Configs.sysLog.info("Create dir failed :" + dir.getAbsolutePath());
			}
		}
	}
}
