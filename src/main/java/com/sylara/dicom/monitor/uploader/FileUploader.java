/*
 * Makes the first upload attempt for files taken from the new-file queue, sending each through the
 * OSS helper. Success goes to UploadsQueue.addSuccess. A false result or an exception goes to
 * addFail and queues a FileMover to the retry directory that MonitorFileUtils.touchRetryDir
 * returns. uploadToUrl follows the same open-with-retries-then-POST pattern as BaseFileUploader.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;
import com.sylara.dicom.oss.OSSFileAndCallbackHleper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传处理器。将File上传到PACS系统进行归档
 */
public class FileUploader{
	
	/**
	 * Shared by all calls, so at most two moves run at once and the rest wait in the executor's
	 * queue.
	 */
	private static ExecutorService pools = Executors.newFixedThreadPool(2);
	File file;
	public FileUploader(File file){
		this.file = file;
	}
	
	public static void upload(File file){
		String msg = null;
		boolean uploadResult = false;
		// A null or missing file is only reported, and is neither added to the fail queue nor
		// moved.
		if(file == null || !file.exists()){
				msg = "file 为空 或者 file不存在";
				Configs.sysLog.error(msg);
				ErrReporter.report(msg);
				return;
		}
		try{
	       //oss机制，先把文件上传到oss，然后发callback
			uploadResult = new OSSFileAndCallbackHleper(Configs.ossEndpoint,"YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET").upload(file);
			if(uploadResult){
				UploadsQueue.addSuccess(file);
			}else{
				// 第一次归档失败的，移动到重试目录
				UploadsQueue.addFail(file);
				System.out.println("上传失败----------"+UploadsQueue.failFileQueue.size()+"个@@@@@----------");
				// The mover runs asynchronously, so upload returns before the file reaches the
				// retry directory.
				String targetFileStr = MonitorFileUtils.touchRetryDir(file);
				pools.execute(new FileMover(file, new File(targetFileStr)));
			}
		}catch(Exception e){
			// The exception path matches the false-result path apart from the console count.
			UploadsQueue.addFail(file);
			pools.execute(new FileMover(file, new File(MonitorFileUtils.touchRetryDir(file))));
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}
	}

    /**
     * Writes header, file bytes and closing delimiter, and returns true only when the response
     * contains success":true at an index above 0. A FileNotFoundException on the second open is
     * thrown from inside the catch, so the third attempt runs only when the file was missing at
     * the second check.
     */
    private static boolean uploadToUrl(String url,String boundaryKey,String contentBinary,String fileId,File fromFile) throws Exception{
    	String enddata = "\r\n----"+ boundaryKey+"--";
    	InputStream in = null;
    	try {
    		in = new FileInputStream(fromFile);
		} catch (FileNotFoundException fnfe) {
			Thread.currentThread().sleep(1000);
			if(fromFile.exists()){
				in = new FileInputStream(fromFile);			
			}
		}
		if(in == null){
			Thread.currentThread().sleep(1000);
			if(fromFile.exists()){
				in = new FileInputStream(fromFile);			
			}
		}
		if(in == null){
			return false;
		}
		URL urlObj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Charset","UTF-8");

			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=--" + boundaryKey);
			con.setRequestProperty("Content-Length", String.valueOf(fromFile.length()));
			byte[] head = contentBinary.getBytes("utf-8");
			OutputStream out = new DataOutputStream(con.getOutputStream());
			out.write(head);

			DataInputStream dataIn = new DataInputStream(in);
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = dataIn.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			dataIn.close();
			try {
				in.close();
			}catch(Exception e){};

			byte[] foot = enddata.getBytes("utf-8");
			out.write(foot);
			out.flush();
			out.close();

			StringBuilder strBuf = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			try{
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuf.append(line).append("\n");
				}
			}finally{
			    reader.close();
			}
			String rs = strBuf.toString();
			Configs.sysLog.info("The file (" + fromFile.getName() + ") uploaded ! result:" + rs);
            if(strBuf.indexOf("success\":true")>0) {
				return true;
			}
		} finally {
			// Always disconnects and closes the stream, including after the early return.
			try{
			con.disconnect();
			con =  null;
			}catch(Exception e){
			}
			try{
			 in.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return false;
	}
}
