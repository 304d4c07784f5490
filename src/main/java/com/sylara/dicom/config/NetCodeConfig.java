/*
 * Holds the reply code string that marks a successful request.
 */
package com.sylara.dicom.config;

/**
 * Response codes.
 */
public class NetCodeConfig {
    public static final String SUCCESS = "0";
}
