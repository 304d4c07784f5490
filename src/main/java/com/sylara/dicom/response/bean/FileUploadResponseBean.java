package com.sylara.dicom.response.bean;

/**
 * The upload callback's reply: code 0 stored, 1002 already there, anything else a failure.
 */
public class FileUploadResponseBean extends BaseResponseBean {
    public int code;

    @Override
    public String toString() {
        // Writes only code, for example {"code":1002}.
        return "{\"code\":" + code + "}";
    }
}
