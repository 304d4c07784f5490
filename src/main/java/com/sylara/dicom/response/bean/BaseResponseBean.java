/*
 * Empty base type that bounds the data payload of BaseResponse.
 */
package com.sylara.dicom.response.bean;

public class BaseResponseBean {
}
