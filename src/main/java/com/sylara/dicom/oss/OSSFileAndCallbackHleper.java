/*
 * Uploads a local file to Aliyun OSS under a content-hash key with a server callback, then judges
 * success from that server's JSON reply. upload hashes the file, builds the key and callback, puts
 * the object, reads and parses the reply, and maps its code to true or false. The one OSSClient is
 * shared by both methods and is shut down and nulled once an upload reaches the parse step, so
 * exist must come first and each helper serves a single upload.
 */
package com.sylara.dicom.oss;

import com.alibaba.fastjson.JSON;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.common.comm.ResponseMessage;
import com.aliyun.oss.common.utils.IOUtils;
import com.aliyun.oss.model.Callback;
import com.aliyun.oss.model.PutObjectRequest;
import com.aliyun.oss.model.PutObjectResult;
import com.sylara.dicom.config.OSSConfig;
import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.report.ErrReporter;
import com.sylara.dicom.monitor.utils.ExceptionUtil;
import com.sylara.dicom.response.bean.FileUploadResponseBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;

public class OSSFileAndCallbackHleper implements BaseOSSHleper{

    private OSSClient instance;
    public OSSFileAndCallbackHleper(String ossEndpoint,String accessKeyId,String accessKeySecret){
        instance = new OSSClient(ossEndpoint, accessKeyId, accessKeySecret);
    }

    @Override
    public boolean exist(String md5) {
        // Looks up the bare md5 as the key in the configured bucket, without the hospital prefix
        // that upload adds.
        return instance.doesObjectExist(Configs.ossBucketName,md5);
    }

    @Override
    public boolean upload(File file) throws Exception{
        FileInputStream fis = null;
        String md5=null;
        try{
            fis = new FileInputStream(file);
            // The whole file is read into memory to hash it, and the 32-character lowercase hex
            // digest becomes the object name.
            md5 = DigestUtils.md5Hex(IOUtils.readStreamAsByteArray(fis));
            fis.close();
        }catch (IOException e){
            // On a read failure the stream is closed, the error reported and false returned before
            // any upload is tried.
            IOUtils.safeClose(fis);
            ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
            e.printStackTrace();
            return false;
        }
        // Groups objects per hospital, e.g. hospital 12 with hash abc… gives key 12/abc…, so
        // identical content from one hospital maps to one key.
        String fileName = Configs.hospitalId + "/" + md5;
        PutObjectRequest putObjectRequest = new PutObjectRequest(Configs.ossBucketName, fileName , file);

        // 处理OSS回调修改
        Callback callback = new Callback();
        long size = file.length();
        // The callback body is built from the object key and byte size.
        String callbackBodyStr = OSSConfig.generateBodyStr(fileName,size);
        callback.setCallbackUrl(Configs.ossCallbackUrl);
        System.out.println("callbackBodyStr" + callbackBodyStr);

        callback.setCallbackBody(callbackBodyStr);
        callback.setCalbackBodyType(Callback.CalbackBodyType.JSON);

        putObjectRequest.setCallback(callback);
        // 执行上传。
        PutObjectResult putObjectResult = instance.putObject(putObjectRequest);

        // The whole callback reply is read, however many chunks it comes in.
        byte[] buffer = null;
        // Because the request carried a callback, this response content is the callback server's
        // reply body.
        ResponseMessage responseMessage = putObjectResult.getResponse();
        try{
            buffer = IOUtils.readStreamAsByteArray(responseMessage.getContent());
            responseMessage.getContent().close();
        }catch (IOException e){
            ErrReporter.report(ExceptionUtil.getExceptionTxt(e));
            e.printStackTrace();
            return false;
        }
        // 回调失败表示
        String res = new String(buffer);
        System.out.println("res" + res);
        FileUploadResponseBean fileUploadResponseBean = JSON.parseObject(res,FileUploadResponseBean.class);

        // Read failures above return before this point, so only a parsed reply releases the
        // client.
        instance.shutdown();
        instance = null;

        // Code 0 is success, 1002 (file already stored) is reported but still counted as success,
        // and any other code is reported and fails.
        if (fileUploadResponseBean.code == 0){
            return true;
        }else if(fileUploadResponseBean.code == 1002){
            ErrReporter.report("OSS回调失败:md5"+md5+"返回结果"+ fileUploadResponseBean.toString() + "1002 文件已存在认为成功");
            return true;
        }else{
            ErrReporter.report("OSS回调失败:md5"+md5+"返回结果"+ fileUploadResponseBean.toString());
            return false;
        }
    }


}
