/*
 * Moves a file from a source path to a target path and handles a target that already exists by
 * comparing MD5 hashes. The public method checks the inputs and the source. The private one either
 * deletes the source, moves the file beside the target, or moves it onto the target.
 */
package com.sylara.dicom.monitor.utils;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.TextUtils;

public class FileRemoveUtils {
	/**
	 * Returns false without touching anything when either path is empty or the source is not an
	 * existing regular file.
	 */
	public static boolean remove(String sourceFilePath, String targetFilePath) {
		if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(targetFilePath)) {
			Configs.sysLog.warn("remove error: sourceFilePath or targetFilePath is empty \tsourceFilePath: " + sourceFilePath+"\ttargetFilePath: "+targetFilePath);
			return false;
		}

		File sourceFile = new File(sourceFilePath);
		if (!(sourceFile.exists() && sourceFile.isFile())) {
			Configs.sysLog.warn("remove error: sourceFile not exists or not isFile \tsourceFilePath: " + sourceFilePath);
			return false;
		}

		Configs.sysLog.info("remove file " + "\tsourceFilePath:"+sourceFilePath+"\t"+"targetFilePath:"+targetFilePath);
		
		File targetFile = new File(targetFilePath);
		return remove(sourceFile, targetFile);
	}

	private static boolean remove(File sourceFile, File targetFile) {
		boolean flag = false;

		String targetFileStr = targetFile.getAbsolutePath();

		if (targetFile.exists()) {
			Configs.sysLog.info("备份目标文件已经存在，需要比对文件Hash值");
			String tHash = FileHashUtil.getFileMD5(targetFile);
			String sHash = FileHashUtil.getFileMD5(sourceFile);

			Configs.sysLog.info(sourceFile.getAbsolutePath() + "[" + sHash + "] ----->>----- " + targetFile.getAbsolutePath() + "[" + tHash + "]");

			// The same content is already at the target, so the source is only deleted, and the
			// result is the outcome of that delete.
			if (tHash.equals(sHash)) {
				boolean isSucDel = sourceFile.delete();
				Configs.sysLog.info("删除源文件：" + sourceFile.getAbsolutePath() + "  结果：" + isSucDel);
				if (!isSucDel) {
					ErrReporter.report("文件删除失败:" + sourceFile.getAbsolutePath());
				}
				return isSucDel;
			} else {
				// Different content: the move goes to the target path with 2 appended, so
				// /back/a.dcm becomes /back/a.dcm2. Any file already at that path is deleted first
				// so the move can create it.
				targetFile = new File(targetFileStr + "2");
				if (targetFile.exists()) {
					targetFile.delete();
				}
			}
		}

		try {
			FileUtils.moveFile(sourceFile, targetFile);

			flag = true;
			Configs.sysLog.info("文件移动-----------:" + sourceFile.getCanonicalPath() + " to:" + targetFile.getAbsolutePath() + "    成功");
		} catch (IOException ioe) {
			// A vanished source is only logged, other failures are reported, and both cases leave
			// the result false.
			if (ioe instanceof FileNotFoundException) {
				Configs.sysLog.info("文件移动------------:" + sourceFile.getAbsolutePath() + " to:" + targetFile.getAbsolutePath() + "    " + ioe.getMessage());
			} else {
				ErrReporter.report("文件移动失败----------:" + sourceFile.getAbsolutePath() + " to:" + targetFileStr + "    " + ioe.getMessage());
			}
		}

		return flag;
	}
}
