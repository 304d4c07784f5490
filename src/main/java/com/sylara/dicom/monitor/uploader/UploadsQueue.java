/*
 * Holds the four shared file lists that the scanner and the runners pass files through: the main
 * queue, a current list, the success queue and the fail queue. Each list is wrapped by
 * Collections.synchronizedList, so single list calls are serialized. Each add method appends only
 * when no equal File with the same path is present, and logs which case happened. Consumers take
 * entries with remove(0), so the lists act as first-in, first-out queues.
 */
package com.sylara.dicom.monitor.uploader;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件队列
 */
public class UploadsQueue {

  /**
   * fileQueue 文件队列
   */
  public static List<File> fileQueue = Collections.synchronizedList(new ArrayList<File>());

  /**
   * currentFileQueue 当前文件队列
   */
  public static List<File> currentFileQueue = Collections.synchronizedList(new ArrayList<File>());

  /**
   * successFileQueue 完成文件队列
   */
  public static List<File> successFileQueue = Collections.synchronizedList(new ArrayList<File>());

  /**
   * failFileQueue 失败文件队列
   */
  public static List<File> failFileQueue = Collections.synchronizedList(new ArrayList<File>());

  public static void addCurrent(File file) {
    if (currentFileQueue.contains(file)) {
      Configs.sysLog.info(file + ", The file is [already] in the [current] queue!");
    } else {
      currentFileQueue.add(file);
      Configs.sysLog.info(file + ", The file is [added] to the [current] queue!");
    }
  }


  /**
   * Example: adding /in/a.dcm twice leaves one entry, and the second call logs the
   * already-in-queue message.
   */
  public static void add(File file) {
    if (fileQueue.contains(file)) {
      Configs.sysLog.info(file + ", The file is already in the [old] queue!");
    } else {
      fileQueue.add(file);
      Configs.sysLog.info(file + ", The file is added to the [old] queue!");
    }
  }


  public static void addSuccess(File file) {
    if (successFileQueue.contains(file)) {
      Configs.sysLog.info(file + ", The file is already in the success queue!");
    } else {
      successFileQueue.add(file);
      Configs.sysLog.info(file + ", The file is added to the success queue!");
    }
  }


  public static void addFail(File file) {
    if (failFileQueue.contains(file)) {
      Configs.sysLog.info(file + ", The file is already in the fail queue!");
    } else {
      failFileQueue.add(file);
      Configs.sysLog.info(file + ", The file is added to the fail queue!");
    }
  }
}
