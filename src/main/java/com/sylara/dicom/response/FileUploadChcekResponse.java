/*
 * BaseResponse subclass that only forwards code, message and exception to it.
 */
package com.sylara.dicom.response;

public class FileUploadChcekResponse extends BaseResponse{
    public FileUploadChcekResponse(String code, String msg,Exception e) {
        super(code, msg,e);
    }
}
