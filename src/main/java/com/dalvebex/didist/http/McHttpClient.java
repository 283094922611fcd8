/*
 * Sends blocking HTTP GET or POST requests described by a RequestPackage and hands the response
 * body bytes to a ResponsePackage, or streams a download to a listener in chunks with a
 * percentage. Each call builds a fresh DefaultHttpClient from the package settings, then a request
 * from the package's URL, parameters, entity and headers, and shuts the client's connections down
 * when done. A Handler on the main looper shows and dismisses a loading dialog through message
 * codes 200 and 500, so callers on any thread can drive it. The dialog and the context used to
 * build it are static and shared by all calls.
 */
package com.dalvebex.didist.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.ui.dialog.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http请求工具类,可以根据需要进行扩展
 */
public class McHttpClient {
    public static final String TAG = "McHttpClient";

    /**
     * Caps the number of attempts; with a value of 1, the first failure is rethrown and the loop
     * never sleeps or repeats.
     */
    static private final int MAX_RETRY_NUM = 1;

    /**
     * Static context read by the handler when it builds the dialog; it is set by the constructor
     * or by the request overload that takes a context.
     */
    private static Context mContext;

    /**
     * Holds the most recently shown dialog so that a later 500 message can dismiss it.
     */
    static LoadingDialog loadingDialog;

    private McHttpClient(Context context) {
        mContext = context;
    }

    /**
     * When a Timer runs it, posts code 500 so the dialog is dismissed on the main thread.
     */
    static TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 500;
            handler.sendMessage(message);
        }
    };
    /**
     * Bound to the main looper so dialog calls run on the UI thread even when the request runs on
     * a worker thread: 200 shows a dialog and 500 dismisses the current one.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Each 200 builds a new dialog and replaces the stored reference, so only the
                    // newest dialog can be dismissed later.
                    loadingDialog = new LoadingDialog(mContext);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case 500:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 向服务器发送请求，并返回执行结果。
     *
     * @param requestPackage  要发送给服务器的请求数据包
     * @param responsePackage 得到服务器的响应数据包
     */
    static public void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage) throws AppException {
        // Reconnect enabled, no loading dialog.
        request(requestPackage, responsePackage, true, false);
    }

    static public void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage, Context context) throws AppException {
        // Stored before the request so that the queued 200 message builds its dialog with this
        // context.
        mContext = context;
        request(requestPackage, responsePackage, true, true);
    }


    /**
     * 向服务器发送请求，并返回执行结果。
     *
     * @param requestPackage  要发送给服务器的请求数据包
     * @param responsePackage 得到服务器的响应数据包
     * @param isReconnect     是否进行自动重连
     * @param isShow          是否显示加载对话框
     */
    static public void request(RequestPackage requestPackage,
                               ResponsePackage<Object> responsePackage, boolean isReconnect, boolean isShow)
            throws AppException {
        if (isShow) {
            // The show is posted rather than done here, because this method may run off the UI
            // thread.
            handler.sendEmptyMessage(200);
        }
        requestWithoutCheck(requestPackage, responsePackage, isReconnect);

    }

    public static void requestWithoutCheck(RequestPackage requestPackage,
                                           ResponsePackage<Object> responsePackage, boolean isReconnect)

            throws AppException {
        // A new client is created for each attempt and shut down in the finally block below.
        HttpClient httpClient = null;
        // 连接服务器次数
        int connectN = 0;

        // 自动重连
        do {
            try {
                httpClient = createHttpClient(requestPackage);
                HttpUriRequest uriReq = createHttpUriRequest(requestPackage);
                Log.d(TAG, "uriReq : " + uriReq.getURI());
                HttpResponse httpResponse = httpClient.execute(uriReq);
                Log.d(TAG + " ", httpResponse.toString());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG + " ", statusCode + "");
                // Only 200, 201, 204 and 206 count as success; any other status is thrown and
                // handled by the catch below like a network error.
                if (statusCode == HttpStatus.SC_OK
                        || statusCode == HttpStatus.SC_CREATED
                        || statusCode == HttpStatus.SC_NO_CONTENT
                        || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                    // A null response package means the body is not read at all.
                    if (responsePackage != null)
                        responsePackage.setContext(EntityUtils
                                .toByteArray(httpResponse.getEntity()));
                } else {
                    throw AppException.http(statusCode);
                }
                // Leaves the retry loop on success; the finally block still runs first.
                break;
            } catch (Exception e) {
                Log.d(TAG,
                        "Exception occurred while checking for the internet",
                        e);
                connectN++;

                // Once attempts reach the limit, an AppException is rethrown unchanged, while any
                // other exception is wrapped as a network AppException.
                if (connectN >= MAX_RETRY_NUM) {
                    e.printStackTrace();
                    throw e instanceof AppException ? (AppException) e : AppException.network(e);
                } else {
                    try {
                        // Waits one second before the next attempt.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Log.d(TAG,
                                "Interrupted Exception occurred while checking for the internet",
                                e);
                    }
                }
            } finally {
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
                httpClient = null;

                // Also fires when a 200 is still queued: the handler processes messages in order,
                // so the pending show runs first and this dismiss then closes it.
                if (loadingDialog != null || handler.hasMessages(200)) {
                    handler.sendEmptyMessage(500);
                }
            }
        } while (isReconnect && connectN < MAX_RETRY_NUM);

        // Second dismiss after the loop; the finally block has already posted one whenever the
        // dialog existed.
        if (loadingDialog != null) {
            handler.sendEmptyMessage(500);
        }
    }


    /**
     * 下载文件
     */
    static public void download(RequestPackage requestPackage, IDownloadListener downloadListener)
            throws AppException {
        HttpClient httpClient = null;
        try {
            httpClient = createHttpClient(requestPackage);
            HttpUriRequest uriReq = createHttpUriRequest(requestPackage);
            // Unlike request, this runs once, with no retry and no loading dialog.
            HttpResponse httpResponse = httpClient.execute(uriReq);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK
                    || statusCode == HttpStatus.SC_CREATED
                    || statusCode == HttpStatus.SC_NO_CONTENT
                    || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {

            } else {
                throw AppException.http(statusCode);
            }

            // Get the file length
            long fileSize = httpResponse.getEntity().getContentLength();

            // Read from server into buffer
            BufferedInputStream bis = new BufferedInputStream(httpResponse.getEntity().getContent());
            byte data[] = new byte[8 * 1024];
            long haveRead = 0; // 已下载的数据长度
            int progress = 0;
            while (true) {
                // The same 8 KB buffer is reused on every read, so the listener must consume or
                // copy the bytes before returning.
                int read = bis.read(data);
                if (read == -1) {
                    break;
                } else {
                    haveRead += read;
                    // The content length is negative when the server sends none, and progress then
                    // stays at 0.
                    if (fileSize > 0) {
                        // For example, 4096 bytes read of 16384 gives 4096 / 16384 * 100 = 25.
                        progress = (int) ((float) haveRead / (float) fileSize * 100);
                    }
                    // update progress
                    downloadListener.onProgressChanged(data, 0, read, progress);
                }
            }



        } catch (IOException e) {
            throw AppException.network(e);
        } catch (Exception e) {
            throw AppException.run(e);
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Receives each chunk of a download as it arrives, on the thread that called download.
     */
    public interface IDownloadListener {
        /**
         * Callback when the progress of downloading the resource changed
         *
         * @param data     数据缓存
         * @param offset   数据开始下标
         * @param length   数据的长度
         * @param progress 当前的百分比
         */
        void onProgressChanged(byte[] data, int offset, int length, int progress);
    }

    /**
     * 创建一个Http协议同服务器进行通讯的HttpClient客户端。
     *
     * @return 返回DefaultHttpClient对象
     */
    private static HttpClient createHttpClient(RequestPackage requestPackage) {
        HttpClient client;

        client = new DefaultHttpClient();

        // 添加默认的参数
        HttpParams httpParams = client.getParams();
        // Stops the client from waiting for a 100 Continue reply before sending a request body.
        httpParams.setParameter("http.protocol.expect-continue", false);

        // 允许循环重定向
        httpParams.setParameter("http.protocol.allow-circular-redirects",true);

        // 添加特殊的参数
        Hashtable<String, Object> settings = requestPackage.getSettings();
        if (settings != null) {
            // These values are cast to Integer, so a setting stored as any other type throws
            // ClassCastException.
            if (settings.containsKey("conn-timeout")) {
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        (Integer) settings.get("conn-timeout"));
            }
            if (settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(httpParams,
                        (Integer) settings.get("socket-timeout"));
            }
        }

        return client;
    }

    private static HttpUriRequest createHttpUriRequest(RequestPackage requestPackage) throws AppException {
        HttpUriRequest uriReq = null;
        String prevUrl = CommonConstants.url(requestPackage.getUrl());
        if (requestPackage.getRequestType() == RequestPackage.TYPE_GET) {
            String params = requestPackage.getGetRequestParams();
            // GET parameters are appended to the URL as they are, so the string must carry its own
            // separator and encoding.
            uriReq = new HttpGet(prevUrl + params);
        } else {
            uriReq = new HttpPost(prevUrl);
            HttpEntity entity = requestPackage.getPostRequestEntity();
            ((HttpPost) uriReq).setEntity(entity);
        }

        // 添加特殊的参数
        Hashtable<String, Object> settings = requestPackage.getSettings();
        if (settings != null) {
            // The socket timeout is also set on the request's own parameters, in addition to the
            // client's.
            if (settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(uriReq.getParams(),
                        (Integer) settings.get("socket-timeout"));
            }
        }

        Hashtable<String, String> headers = requestPackage.getRequestHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                // Connection and User-Agent are skipped in any letter case; every other header
                // replaces an existing one of the same name.
                if ("Connection".equalsIgnoreCase(key) || "User-Agent".equalsIgnoreCase(key))
                    continue;
                uriReq.setHeader(key, headers.get(key));
            }
        }
        return uriReq;
    }
}
