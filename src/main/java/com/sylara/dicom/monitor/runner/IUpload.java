/*
 * The one action an upload runner's loop calls; true makes the pass count as a success.
 */
package com.sylara.dicom.monitor.runner;

public interface IUpload {

  boolean upload();
}
