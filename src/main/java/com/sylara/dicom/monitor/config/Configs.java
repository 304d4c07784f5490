/*
 * Holds process-wide settings as public static fields with built-in defaults. initConfig
 * overwrites them from the "project" resource bundle, so anything that reads them before that call
 * sees the defaults. Directory paths have one trailing separator trimmed, archiveWay is reduced to
 * one of two values, and numeric keys are parsed. Nothing in this class synchronises the plain
 * fields, so they are meant to be set once, before other threads start.
 */
package com.sylara.dicom.monitor.config;

import com.sylara.dicom.monitor.utils.LogEnginer;

import java.io.File;
import java.util.ResourceBundle;

public class Configs {
    public static Integer successPoolsLength = 2;       //处理成功文件线程池大小
    public static Integer oldRetryPoolsLength = 2;      //上传失败的旧文件（有相对</>目录）线程池大小
    public static Integer currentUploadPoolsLength = 4; //新上传（有相对</>目录）线程池大小
    public static Integer oldUploadPoolsLength = 4;     //上传的旧文件（有相对</>目录）线程池大小
    /**
     * It is volatile so that a change made by one thread is seen by pool tasks running on other
     * threads without extra locking.
     */
    public static volatile boolean poolsStartingFlag = false; //线程池重建中，运行的任务需退出
    
    public static String hospitalId = "11000001";
    public static String monitorDir = "d:\\test";
    public static String monitorRetryDir = "d:\\monitorRetry";
    public static String errorDir = "d:\\eorrRetryDir";
    public static String monitorBackDir = "d:\\test_back";
 
    public static String postHost = "127.0.0.1";
    public static Integer postPort = 1008;
    public static String postUri = "/upload";

    //异常信息设置
    public static String errReportTitle = "异常信息";
    public static Long errReportTimeInterval = 60L;
    public static String errReportToEmail = null ;
    public static String errReportFromEmail = null;
    public static String errReportFromEmailHost = null;
    public static String errReportFromEmailPwd = null;
    
    /**
     * The logger is built during class initialisation, so it can be used before initConfig runs,
     * as the application's constructor and main do.
     */
    public static LogEnginer sysLog = new LogEnginer("sys");
    
    //阿里云配置
    public static String ossRegion = "oss-cn-beijing";
    public static String ossEndpoint="oss-cn-beijing.aliyuncs.com";
    public static String ossBucketName="demo-bucket";
    public static String ossScheme="http";
    public static String ossCallbackUrl = "http://api.test.oss-callback.example/oss_callback";
    
    //存储方式 fastdfs or oss
    public static String archiveWay = "oss";

    public Configs() {

    }

    public static void initConfig() {
        // getBundle and every getString call below throw MissingResourceException when the bundle
        // or a key is absent. If that happens, the fields assigned earlier keep their new values
        // and the later ones keep their defaults.
        ResourceBundle rb = ResourceBundle.getBundle("project");

        hospitalId = rb.getString("monitor.hospitalId");
        monitorDir = rb.getString("monitor.monitorDir");
        // Only one trailing separator is removed, and only the platform one. On Windows
        // "d:\\data\\" becomes "d:\\data", but "d:\\data\\\\" only becomes "d:\\data\\".
        if (monitorDir.endsWith(File.separator)) {
            monitorDir = monitorDir.substring(0,
                    monitorDir.lastIndexOf(File.separator));
        }

        // The same single-separator trim is applied to each directory setting.
        monitorBackDir = rb.getString("monitor.monitorBackDir");
        if (monitorBackDir.endsWith(File.separator)) {
            monitorBackDir = monitorBackDir.substring(0,
                    monitorBackDir.lastIndexOf(File.separator));
        }

        monitorRetryDir = rb.getString("monitor.monitorRetryDir");
        if (monitorRetryDir.endsWith(File.separator)) {
            monitorRetryDir = monitorRetryDir.substring(0,
                    monitorRetryDir.lastIndexOf(File.separator));
        }

        errorDir = rb.getString("monitor.errorDir");
        if (errorDir.endsWith(File.separator)) {
            errorDir = errorDir.substring(0,
                    errorDir.lastIndexOf(File.separator));
        }

        postHost = rb.getString("monitor.postHost");
        postUri = rb.getString("monitor.postUri");

        // The port must parse as an int.
        postPort = Integer.parseInt(rb.getString("monitor.postPort"));

        errReportTitle = rb.getString("monitor.errReportTitle");
        // A non-numeric value throws NumberFormatException here, and the email settings after it
        // are then never read.
        errReportTimeInterval = Long.parseLong(rb
                .getString("monitor.errReportTimeInterval"));

        // After this call these fields are never null, because getString returns a string or
        // throws. They may still be empty.
        errReportToEmail = rb.getString("monitor.errReportToEmail");
        errReportFromEmail = rb.getString("monitor.errReportFromEmail");
        errReportFromEmailHost = rb.getString("monitor.errReportFromEmailHost");
        errReportFromEmailPwd = rb.getString("monitor.errReportFromEmailPwd");

        ossRegion = rb.getString("monitor.oss.region");
        ossEndpoint = rb.getString("monitor.oss.endpoint");
        ossBucketName = rb.getString("monitor.oss.bucket");
        ossScheme = rb.getString("monitor.oss.scheme");
        ossCallbackUrl = rb.getString("monitor.oss.callback_url");

        archiveWay = rb.getString("monitor.archiveWay");
        // The comparison is exact and case-sensitive, so "FastDFS", an empty value, or any typo
        // falls back to "oss".
        if( !"fastdfs".equals(archiveWay)  ){
            archiveWay ="oss";
        }

        // Each pool size must parse as an int. No range check is made, so zero or negative values
        // are stored as given.
        successPoolsLength = Integer.parseInt(rb.getString("monitor.pool.successPoolsLength"));
        oldRetryPoolsLength = Integer.parseInt(rb.getString("monitor.pool.oldRetryPoolsLength"));
        currentUploadPoolsLength = Integer.parseInt(rb.getString("monitor.pool.currentUploadPoolsLength"));
        oldUploadPoolsLength = Integer.parseInt(rb.getString("monitor.pool.oldUploadPoolsLength"));
    }
}
