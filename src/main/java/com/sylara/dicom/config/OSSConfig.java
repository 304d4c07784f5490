package com.sylara.dicom.config;

import com.alibaba.fastjson.JSON;
import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.request.bean.ALiYunOSSCallbackBodyBean;

/**
 * Builds the body that OSS posts to the upload callback.
 */
public class OSSConfig {
    /**
     * The object key is hospitalId/md5; the body is an ALiYunOSSCallbackBodyBean as JSON.
     */
    public static String generateBodyStr(String objectKey, long size) {
        // Everything after the last '/'; a key with no '/' is taken whole, since lastIndexOf gives
        // -1.
        String md5 = objectKey.substring(objectKey.lastIndexOf("/") + 1);
        String url = Configs.ossScheme + "://" + Configs.ossBucketName + "." + Configs.ossEndpoint + "/" + objectKey;
        return JSON.toJSONString(new ALiYunOSSCallbackBodyBean(Configs.hospitalId, Configs.ossRegion, md5, url, size));
    }
}
