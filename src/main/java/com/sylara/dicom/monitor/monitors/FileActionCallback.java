package com.sylara.dicom.monitor.monitors;

import java.io.File;

/**
 * What WatchDir calls for each change in the watched folders.
 */
public interface FileActionCallback {
	/**
	 * Also called for each file found inside a newly created folder.
	 */
	void create(File file);

	void delete(File file);

	void modify(File file);
}
