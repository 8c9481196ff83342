/*
 * Sends a multipart HTTP POST on a background thread and reports the outcome to an Android
 * Handler. A constructor sets the URL, the optional text fields and the optional file parts.
 * post() starts an HttpTask, whose run() builds a new client with timeouts and http/https schemes,
 * adds the parts, executes the request and reads the body. The handler gets what 1 with the body
 * text on status 200, or what 2 with a fixed error string on any other status or exception. The
 * client is kept in a static field shared by all instances, which shutdownHttp closes.
 */
package com.zalvador.phonerepair.bean;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpService {
    private String url;
    private Handler handler;
    /**
     * Null or empty means no text parts; entries with a null value are skipped, and the rest are
     * sent as their toString() text.
     */
    private Map<String, Object> paras = null;
    /**
     * File parts; a missing file is logged and left out, while a null File value throws inside
     * run() and is reported as what 2.
     */
    private Map<String, File> fileParas = null;
    /**
     * Replaced by every run() of any instance, so it holds only the most recently created client.
     */
    private static HttpClient httpClient;
    //连接超时时间
    private final static int CONNECTIONTIMEOUT = 10000;
    //请求超时时间
    private final static int REQUESTTIMEOUT = 20000;
    //编码
    private static final String UTF_CODE = "UTF-8";
    private static final String TAG = "HttpService";

    /**
     * 关闭httpclient
     */
    public static void shutdownHttp() {
        // Null until the first request has built a client, in which case this call does nothing.
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Without parameter maps the request still goes out, as an empty multipart body.
     */
    public HttpService(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public HttpService(String url, Map<String, Object> paras, Handler handler) {
        super();
        this.url = url;
        this.paras = paras;
        this.handler = handler;
    }

    public HttpService(String url, Map<String, Object> paras, Map<String, File> fileParas, Handler handler) {
        super();
        this.url = url;
        this.paras = paras;
        this.fileParas = fileParas;
        this.handler = handler;
    }

    /**
     * post请求
     */
    public void post() {
        // Returns at once; each call starts a new thread with its own client, and the result
        // arrives only through the handler.
        new HttpTask().start();
    }

    class HttpTask extends Thread {

        @Override
        public void run() {
            // 输入流
            BufferedReader reader = null;
            // 返回字符串
            StringBuilder sBuilder = new StringBuilder();

            // 连接超时
            HttpParams params = new BasicHttpParams();
            // Connecting may take up to 10000 ms; setSoTimeout limits each wait for incoming data
            // to 20000 ms rather than the whole exchange.
            HttpConnectionParams.setConnectionTimeout(params, CONNECTIONTIMEOUT);
            HttpConnectionParams.setSoTimeout(params, REQUESTTIMEOUT);

            // 支持HTTPS
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // Stored in the static field before execute so shutdownHttp can reach it.
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();

            try {
                if (paras != null && !paras.isEmpty()) {
                    for (Map.Entry<String, Object> entry : paras.entrySet()) {
                        if (entry.getValue() != null) {
                            // The UTF-8 charset encodes non-ASCII text such as Chinese as UTF-8
                            // bytes.
                            entity.addPart(entry.getKey(), new StringBody(entry.getValue().toString(), Charset.forName(UTF_CODE)));
                        }
                    }
                }

                if (fileParas != null && !fileParas.isEmpty()) {
                    for (Map.Entry<String, File> fileEntry : fileParas.entrySet()) {
                        if (fileEntry.getValue().exists()) {
                            entity.addPart(fileEntry.getKey(), new FileBody(fileEntry.getValue()));
                        } else {
                            Log.e(TAG, "upload File is NOT exists!");
                        }
                    }
                }

                post.setEntity(entity);

                // 客户端发送post请求
                HttpResponse response = httpClient.execute(post);

                // 判断response状态
                int code = response.getStatusLine().getStatusCode();
                // Any status other than 200 skips reading and reaches the handler as what 2.
                if (code == 200) {
                    HttpEntity resEntity = response.getEntity(); // 从response获取实体

                    if (resEntity != null) {
                        InputStream inputStream = resEntity.getContent();

                        // No charset is given, so the body is decoded with the platform default.
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String tempStr;

                        while ((tempStr = reader.readLine()) != null) {
                            // readLine drops line breaks, so a body of "a\nb" becomes "ab".
                            sBuilder.append(tempStr);
                        }

                        if (reader != null) {
                            // If an exception skips this close, the finally block closes the
                            // reader instead.
                            reader.close();
                        }
                    }
                }

                // 无实体时回传空结果
                post.abort();
                String resData = sBuilder.toString();

                Message msg = new Message();
                // A 200 reply without an entity still yields what 1, with an empty string as obj.
                msg.what = code == 200 ? 1 : 2;
                msg.obj = code == 200 ? resData : "网络异常";
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Timeouts, bad URLs and read errors all land here, and the handler sees them the
                // same way as a non-200 status.
                Log.e(TAG, "请求异常", e);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络异常";
                handler.sendMessage(msg);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IO异常", e);
                    }
                }
            }
        }

    }
}
