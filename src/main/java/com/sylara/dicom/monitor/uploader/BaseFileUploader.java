/*
 * Uploads one file given by path and records the outcome in queues supplied by the caller. upload
 * checks the path, then either hands the file to the OSS helper or builds a multipart header and
 * streams the file to the configured HTTP endpoint through uploadToUrl. A true result pushes the
 * path onto successQueue, while a false result or an exception pushes it onto errorQueue. Both
 * methods are static and share only values read from Configs.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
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
import java.util.UUID;

import org.apache.http.util.TextUtils;

/**
 * 新文件上传器
 */
public class BaseFileUploader {
	
	public static boolean upload(String filePath,IQueue<String> successQueue,IQueue<String> errorQueue ){
		String msg = null;
		boolean uploadResult = false;
		File file = null;
		// An empty path, a missing file or a directory is reported and returns false without
		// pushing onto either queue.
		if(TextUtils.isEmpty(filePath)){
			msg = "filePath is null or empty";
			Configs.sysLog.error(msg);
			ErrReporter.report(msg);
			return false;
		}else{
			file = new File(filePath);
			if(!file.exists()||!file.isFile()){
				msg = "file 不存在 或者 file为文件夹\t filePath:"+filePath;
				Configs.sysLog.error(msg);
				ErrReporter.report(msg);
				return false;
			}
		}
		try{
	       //oss机制，先把文件上传到oss，然后发callback
			if("oss".equals(Configs.archiveWay)){
				uploadResult = new OSSFileAndCallbackHleper(Configs.ossEndpoint,"YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET").upload(file);
			}else{
				// The UUID's 32 hex digits without dashes are cut to characters 8 to 23, giving a
				// 16-character key. The body delimiters write "----" plus the key, and the header
				// declares a boundary of "--" plus the key, so each delimiter is "--" followed by
				// the declared boundary.
				String boundaryKey =  UUID.randomUUID().toString().replaceAll("-", "").substring(8, 24);
				String content ="\r\n----"+ boundaryKey +
				"\r\nContent-Type: application/octet-stream"+
				"\r\nContent-Disposition: form-data; name=\""+ 
				renameFileName(file.getName())+"\"; "+
				"filename=\""+renameFileName(file.getName())+"\""+
				"\r\nContent-Transfer-Encoding: binary\r\n\r\n";
				String postUrl = "http://"+Configs.postHost+":"+Configs.postPort+Configs.postUri;
				uploadResult = uploadToUrl(postUrl, boundaryKey, content, "", file);
			}
			if(uploadResult){
				successQueue.push(filePath);
			}else{
				errorQueue.push(filePath);
			}
		}catch(Exception e){
			errorQueue.push(filePath);
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}
		return uploadResult;
	}

    /**
     * Prefixes the hospital id, so hospitalId 12 and "a.dcm" give "12-a.dcm". The result is used
     * as both the form field name and the filename.
     */
    private static String renameFileName(String name){
	   return Configs.hospitalId + "-" + name;
    }

    /**
     * Writes contentBinary, then the file in 1024-byte chunks, then the closing delimiter. It
     * returns true only when the response body contains success":true. The file is opened up to
     * three times with one-second pauses, and if that fails or the file is gone it returns false
     * before connecting.
     */
    private static boolean uploadToUrl(String url,String boundaryKey,String contentBinary,String fileId,File fromFile) throws Exception{
    	String enddata = "\r\n----"+ boundaryKey+"--";
    	InputStream in = null;
    	try {
    		in = new FileInputStream(fromFile);
		} catch (FileNotFoundException fnfe) {
			Thread.currentThread().sleep(1000);
			if(fromFile.exists()){
				try {
					in = new FileInputStream(fromFile);
				} catch (FileNotFoundException e) {
				}
			}
		}
		// If this third open fails, its FileNotFoundException propagates to upload, which pushes
		// the path onto errorQueue.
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
            // A match only counts at an index above 0, so a body that starts with the marker
            // yields false.
            if(strBuf.indexOf("success\":true")>0) {
				return true;
			}
		} finally {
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
