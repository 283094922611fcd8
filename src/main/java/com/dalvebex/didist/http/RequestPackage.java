package com.dalvebex.didist.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 向服务器发送的数据包
 * <ol>
 *     <li>请求的方式(GET或POST)</li>
 *     <li>请求的地址</li>
 *     <li>请求所要带的参数 </li>
 * </ol>
 */
public interface RequestPackage {

    /**
     * McHttpClient checks only for TYPE_GET. Any other value, TYPE_POST included, sends a POST
     * with the entity from getPostRequestEntity.
     */
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;

    /**
     * 获取McHttpClient的Request的类型。
     * @return 值为RequestPackage.TYPE_GET或RequestPackage.TYPE_POST
     */
    public int getRequestType();

    /**
     * 获取Request的地址。
     * @return 获取请求的地址字符串。
     * 注：地址字符串中不可携带参数。
     */
    public String getUrl();

    /**
     * 当Request的方式为GET时，获取请求所携带的参数字符串。
     * 此处获取的字符串直接添加到url后面。
     * @return 请求所携带的参数字符串
     */
    public String getGetRequestParams();

    /**
     * 当Request的方式为POST时，获取请求所携带的Entity
     * @return 请求所携带的Entity，若Request为GET，
     * 	则此处请返回null。
     */
    public HttpEntity getPostRequestEntity();

    /**
     * 获取发送请求时包含的头部信息
     * @return 返回包含头部信息的Hashtable对象。
     *         其中<key, value> -->　<头部标识, 标识值>
     */
    public Hashtable<String, String> getRequestHeaders();

    /**
     * 获取发送请求时的配置信息
     * @return Hashtable对象。如果没有使用默认配置信息，则返回null，
     *  可以包括如下设置：
     *  <ul>
     *     <li>连接超时设置　key: "conn-timeout" </li>
     *     <li>读取超时设置　key: "socket-timeout" </li>
     *  </ul>
     */
    public Hashtable<String, Object> getSettings();

}
