/*
 * Generic result wrapper holding a string status code, a message, an optional exception and a
 * typed data payload. Success depends only on the code matching NetCodeConfig.SUCCESS, and every
 * other code counts as error. Setters return this so calls can be chained.
 */
package com.sylara.dicom.response;

import com.sylara.dicom.config.NetCodeConfig;
import com.sylara.dicom.response.bean.BaseResponseBean;

public class BaseResponse<T extends BaseResponseBean> {
    private String code;
    private String msg;
    private Exception error;
    private T data;

    public BaseResponse(String code,String msg,Exception e){
        this.code = code;
        this.msg = msg;
        this.error = e;
    }
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Exception getError() {
        return error;
    }

    public BaseResponse setCode(String code) {
        this.code = code;
        return this;
    }

    public BaseResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public BaseResponse setError(Exception e) {
        this.error = e;
        return this;
    }

    public BaseResponse setData(T data) {
        this.data = data;
        return this;
    }

    public T getData() {
        return data;
    }

    public boolean isError(){
        return !isSuccess();
    }

    public boolean isSuccess(){
        // The constant comes first in equals, so a null code yields false instead of throwing.
        return NetCodeConfig.SUCCESS.equals(getCode());
    }
}
