/*
 * Contract for storing a file in object storage and checking whether a key exists.
 */
package com.sylara.dicom.oss;

import java.io.File;

public interface BaseOSSHleper {
    public boolean upload(File file) throws Exception;
    public boolean exist(String md5);
}
