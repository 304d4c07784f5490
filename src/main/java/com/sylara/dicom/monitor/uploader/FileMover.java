/*
 * Moves one file to a target path on a worker thread after a 100 ms wait. If the target already
 * exists, the MD5 hashes are compared: equal hashes mean the source is deleted as a duplicate, and
 * different hashes send the source to the target path with "2" appended. A source that is missing
 * at move time is only logged, and other move failures are reported. In every case, empty
 * directories dated before today under the source's parent are then cleaned.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.monitor.utils.FileHashUtil;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件移动处理线程
 */
public class FileMover implements Runnable {

	File sourceFile;
	/**
	 * Set by the constructor, and reassigned in run to the "2" path when the hashes differ.
	 */
	File targetFile;

	public FileMover(File sourceFile, File targetFile) {
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
	}

	@Override
	public void run() {
		try {
			Thread.currentThread().sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			// Resolved first so the alternate name builds on it, for example /x/a.dcm becomes
			// /x/a.dcm2. If this throws, no move happens and control goes to the outer catch.
			String targetFileStr = targetFile.getCanonicalPath();
			if (targetFile.exists()) {
				Configs.sysLog.info("备份目标文件已经存在，需要比对文件Hash值");
				String tHash = FileHashUtil.getFileMD5(targetFile);
				String sHash = FileHashUtil.getFileMD5(sourceFile);
				Configs.sysLog.info(sourceFile.getAbsolutePath() + "[" + sHash + "] ----->>----- " + targetFile.getAbsolutePath() + "[" + tHash + "]");
				if (tHash.equals(sHash)) { // 文件存在且Hash值相同，删除源文件
					boolean isSucDel = sourceFile.delete();
					Configs.sysLog.info("删除源文件：" + sourceFile.getAbsolutePath() + "  结果：" + isSucDel);
					if (!isSucDel) {
						ErrReporter.report("文件删除失败:" + sourceFile.getCanonicalPath());
					}
				} else { // 文件存在但是Hash值不同,重命名目标文件后加2,移动源文件至该名称
					// There is only one alternate name, so a later mismatch deletes the earlier
					// a.dcm2 and replaces it.
					targetFile = new File(targetFileStr + "2");
					if (targetFile.exists()) { //如果已经存在该文件，先删除
						targetFile.delete();
					}
					try {
						FileUtils.moveFile(sourceFile, targetFile);
						Configs.sysLog.info("文件移动---------:" + sourceFile.getCanonicalPath() + " to:" + targetFileStr + "2" + "    成功");
					} catch (IOException ioe) {
						// FileUtils.moveFile throws FileNotFoundException when the source no
						// longer exists, which is logged rather than reported.
						if (ioe instanceof FileNotFoundException) {
							Configs.sysLog.info("文件移动-------:" + sourceFile.getCanonicalPath() + " to:" + targetFileStr + "2" + "    " + ioe.getMessage());
						} else {
							ErrReporter.report("文件移动失败---------:" + sourceFile.getCanonicalPath() + " to:" + targetFileStr + "2" + "    " + ioe.getMessage());
						}
					}
				}
			} else {
				try {
					FileUtils.moveFile(sourceFile, targetFile);
					Configs.sysLog.info("文件移动-----------:" + sourceFile.getCanonicalPath() + " to:" + targetFile.getAbsolutePath() + "    成功");
				} catch (IOException ioe) {
					if (ioe instanceof FileNotFoundException) {
						Configs.sysLog.info("文件移动------------:" + sourceFile.getCanonicalPath() + " to:" + targetFile.getAbsolutePath() + "    " + ioe.getMessage());
					} else {
						ErrReporter.report("文件移动失败----------:" + sourceFile.getCanonicalPath() + " to:" + targetFileStr + "    " + ioe.getMessage());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ErrReporter.report("文件(" + targetFile.getAbsolutePath() + ")获取getCanonicalPath时遇到错误:" + ExceptionUtil.getExceptionTxt(e));
		}
		// 清理源文件所在目录中今天之前的空目录
		MonitorFileUtils.removeBeforeTodayEmptyDir(sourceFile.getParentFile());
	}
}
