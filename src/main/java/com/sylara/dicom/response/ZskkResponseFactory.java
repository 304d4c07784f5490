/*
 * Singleton that builds BaseResponse objects, creating the instance once on the first getInstance
 * call under JVM class-initialization locking. Each overload delegates to the three-argument form,
 * passing null for a missing message or exception.
 */
package com.sylara.dicom.response;

import com.sylara.dicom.config.NetCodeConfig;

public class ZskkResponseFactory {
    //静态内部类单例模式
    private static class ZskkResponseFactoryHolder{
        private static ZskkResponseFactory INSTANCE = new ZskkResponseFactory();
    }
    public static ZskkResponseFactory getInstance(){
        return ZskkResponseFactoryHolder.INSTANCE;
    }
    private ZskkResponseFactory(){}


    public BaseResponse generateSuccess(){
        return generate(NetCodeConfig.SUCCESS,null,null);
    }
    public BaseResponse generate(String code){
        return generate(code,null,null);
    }
    public BaseResponse generate(String code,String msg){
        return generate(code,msg,null);
    }
    public BaseResponse generate(String code,String msg,Exception e){
        // Returns a new object on each call, with data left unset.
        return new BaseResponse<>(code,msg,e);
    }
}
