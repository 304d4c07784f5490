/*
 * Lists the kinds of work a runner reports through action(), covering uploads of new, historical
 * and retried files and several kinds of file removal.
 */
package com.sylara.dicom.monitor.runner;

public enum RunnerAction {
    /**
     * 向上上传
     */
    UPLOAD("UPLOAD"),
    /**
     * 移除文件
     */
    REMOVE("REMOVE"),
    /**
     * 历史文件上传
     */
    HISTORY_UPLOAD("HISTORY_UPLOAD"),
    /**
     * 重试失败的历史文件上传
     */
    HISTORY_RETEY_UPLOAD("HISTORY_RETEY_UPLOAD"),
    /**
     * 新文件上传
     */
    CURRENT_UPLOAD("CURRENT_UPLOAD"),
    /**
     * 重试失败的文件上传
     */
    CURRENT_RETEY_UPLOAD("CURRENT_RETEY_UPLOAD"),
    /**
     * 成功后从工作目录移除成功文件
     */
    SUCCESS_REMOVE("SUCCESS_REMOVE"),
    /**
     * 移除文件到重试目录
     */
    RETRY_REMOVE("RETRY_REMOVE"),
    /**
     * 移除损坏文件
     */
    ERROR_REMOVE("ERROR_REMOVE");

    /**
     * Each constant holds exactly its own name as text, e.g. CURRENT_RETEY_UPLOAD keeps that
     * spelling.
     */
    private String value;

    RunnerAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
