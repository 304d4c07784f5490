package com.sylara.dicom.request.bean;

import java.io.Serializable;

/**
 * Serializable value holder for hospital id, region, md5, url and byte size, all filled by its one
 * constructor.
 */
public class ALiYunOSSCallbackBodyBean implements Serializable {
    public String hospital_id;
    public String region;
    public String md5;
    public String url;
    /**
     * Held as a long, so sizes above the int range fit.
     */
    public long size;

    public ALiYunOSSCallbackBodyBean(String hospital_id, String region,String md5,String url,long size){
        this.hospital_id = hospital_id;
        this.region = region;
        this.md5 = md5;
        this.url = url;
        this.size = size;
    }
}
