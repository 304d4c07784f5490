/*
 * Makes a second upload attempt by POSTing each file over HTTP to the configured host. upload
 * builds a multipart header whose field name and filename carry the hospital-id prefix, then
 * streams the file through uploadToUrl. A true result adds the file to the success queue. A false
 * result or an exception queues a FileMover into the directory from touchErrorDir, with the false
 * case also reported as a second-upload failure. Nothing here adds to the fail queue.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.monitor.utils.MonitorFileUtils;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传处理器。将File上传到PACS系统进行归档
 */
public class FileUploader_two{
	
	private static ExecutorService pools = Executors.newFixedThreadPool(2);
	File file;
	public FileUploader_two(File file){
		this.file = file;
	}
	
	public static void upload(File file){
		// A null or missing file is only reported, and is neither queued nor moved.
		if(file == null || !file.exists()){
				ErrReporter.report("file 为空 或者 file不存在");
				return;
		}
		try{
			// The 32 dashless hex digits are cut to characters 8 to 23 for a 16-character key, and
			// the header and footer prefix it with "----" to match the declared "--" boundary.
			String boundaryKey =  UUID.randomUUID().toString().replaceAll("-", "").substring(8, 24);
			String content ="\r\n----"+ boundaryKey +
					"\r\nContent-Type: application/octet-stream"+
					"\r\nContent-Disposition: form-data; name=\""+ 
					renameFileName(file.getName())+"\"; "+
					"filename=\""+renameFileName(file.getName())+"\""+
					"\r\nContent-Transfer-Encoding: binary\r\n\r\n";
			String postUrl = "http://"+Configs.postHost+":"+Configs.postPort+Configs.postUri;
			boolean uploadResult = uploadToUrl(postUrl, boundaryKey, content, "", file);
			if(uploadResult){
				UploadsQueue.addSuccess(file);
			}else{
				String targetFileStr = MonitorFileUtils.touchErrorDir(file);
				pools.execute(new FileMover(file, new File(targetFileStr)));
				ErrReporter.report("文件第二次上传失败："+file.getPath());
			}
		}catch(Exception e){
			// touchErrorDir is called inside the catch, so an exception from it escapes upload.
			pools.execute(new FileMover(file, new File(MonitorFileUtils.touchErrorDir(file))));
			ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
			e.printStackTrace();
		}
	}

    /**
     * hospitalId 12 and "a.dcm" give "12-a.dcm".
     */
    private static String renameFileName(String name){
	   return Configs.hospitalId + "-" + name;
    }

    /**
     * Opens the file up to three times with one-second pauses. The second attempt's
     * FileNotFoundException is swallowed so the third can run, and only a failing third open
     * throws to upload.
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
			// The order is header, file bytes, then the closing "----key--" delimiter, which ends
			// the multipart body.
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
			// The response is read only after the output is closed.
			// HttpURLConnection.getInputStream throws for error status codes, which sends upload
			// to its error-directory path.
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
            // A match only counts at an index above 0.
            if(strBuf.indexOf("success\":true")>0) {
				return true;
			}
		} finally {
			// Always disconnects and closes the file stream, ignoring errors from disconnecting.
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
