/*
 * The one action a remove runner's loop calls; true makes the pass count as a success.
 */
package com.sylara.dicom.monitor.runner;

public interface IRemove {

  boolean remove();
}
