/*
 * Posts form data to the SDK server off the main thread and answers on the main thread. The body
 * is InfoBean's post data followed by the caller's; the URL is InfoBean's base URL plus the path.
 */
package com.soldetix.init.utils;

import android.os.Handler;
import android.os.Looper;

import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * url and body are built on the calling thread before the worker starts. The caller's postData
     * is appended directly to InfoBean's post data, with no separator added.
     */
    public void post(final String path, final String postData, final HttpCallbackListener listener) {
        final String url = GdInit.infoBean.getSdkUrl() + path;
        final String body = GdInit.infoBean.getPostData() + postData;
        // Each call starts its own thread, and the caller returns at once; the result arrives only
        // through listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpBean httpBean = new HttpBean();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each allow 10 s. A timeout throws, and the catch
                    // turns it into code -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    int responseCode = connection.getResponseCode();
                    // Only status 200 counts as success and has its body read. A 500, for example,
                    // gives code 500 and returnData "http code 500" without the body being read.
                    if (responseCode == 200) {
                        httpBean.setCode(0);
                        httpBean.setReturnData(read(connection.getInputStream()));
                    } else {
                        httpBean.setCode(responseCode);
                        httpBean.setReturnData("http code " + responseCode);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    httpBean.setCode(-1);
                    httpBean.setReturnData(e.toString());
                }
                LogUtil.i("http post " + url + ", result:" + httpBean.toString());
                // The listener is always called on the main looper, so it may touch views,
                // whatever the outcome.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback(httpBean);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads 4 KB chunks until end of stream and decodes all bytes at once as UTF-8, so a
     * multi-byte character split across two reads still decodes correctly; the stream is closed
     * afterwards.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
