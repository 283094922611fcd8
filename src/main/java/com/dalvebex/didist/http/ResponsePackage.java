package com.dalvebex.didist.http;

/**
 * 用于接收从服务器端得到的响应数据包。
 */

public interface ResponsePackage<T> {

    /**
     * 此函数用于存放从服务器上获得的响应内容字节数组。
     * @param context 返回服务器的响应内容字节数组。
     */
    public void setContext(byte[] context);

    /**
     * 此函数用于实现将context转换为相应的字符串或对象。
     */
    public void getResponseData(T entry);

}
