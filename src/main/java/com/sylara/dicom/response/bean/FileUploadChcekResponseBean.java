/*
 * Response payload pairing a file name with its File, both set by the constructor.
 */
package com.sylara.dicom.response.bean;

import java.io.File;

public class FileUploadChcekResponseBean extends BaseResponseBean{
    public String filename;
    public File file;

    public FileUploadChcekResponseBean(String filename, File file) {
        this.filename = filename;
        this.file = file;
    }
}
