/*
 * Holds the values sent with SDK requests (post data, orientation, screen metrics, device ids,
 * cookie) together with the base URL. setSdkUrl(Context) picks that URL in two steps. First a
 * non-empty baseUrl from the assets file config.json replaces the default. Then the private
 * setSdkUrl checks an external-storage marker file; because it runs last, it overrides the config
 * value.
 */
package com.soldetix.init.bean;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soldetix.init.GdInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class InfoBean {

    /**
     * Base URL used when neither config.json nor the marker file changes it.
     */
    private String sdkUrl = "https://cpsdk.sdk-host.example/";
    private String postData = "";
    /**
     * Stays -1 until setOri is called.
     */
    private int ori = -1;
    private DisplayMetrics metrics;
    private String imeiId = "";
    private String agent = "";
    private String androidId = "";
    private String cookieStr = "";
    /**
     * Stays -1 until setPhoneType is called.
     */
    private int phoneType = -1;

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public int getOri() {
        return ori;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }

    public DisplayMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public String getImeiId() {
        return imeiId;
    }

    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    private void setSdkUrl() {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            // Besides switching the URL, the marker file turns on file logging in GdInit.
            if (new File(path + "GD_ADSDK_PRE").exists()) {
                GdInit.isWriteLogToFile = true;
                sdkUrl = "https://cpsdk-pre.sdk-host.example/";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSdkUrl(Context context) {
        try {
            // A missing or unreadable config.json makes getJson return an empty or partial string,
            // the JSONObject constructor throws, and the current URL is kept.
            JSONObject configJson = new JSONObject(getJson(context));
            String baseUrl = configJson.optString("baseUrl");
            if (!TextUtils.isEmpty(baseUrl)) {
                sdkUrl = baseUrl;
            }
        } catch (Exception ex) {

        }

        setSdkUrl();
    }

    private String getJson(Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("config.json")))) {
            String next;
            // Lines are joined with no separator, which still parses as JSON as long as no string
            // value spans a line break.
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * cookieStr is left out of this text.
     */
    @Override
    public String toString() {
        return "InfoBean{" +
                "sdkUrl='" + sdkUrl + '\'' +
                ", postData='" + postData + '\'' +
                ", ori='" + ori + '\'' +
                ", metrics='" + metrics + '\'' +
                ", imeiId='" + imeiId + '\'' +
                ", agent='" + agent + '\'' +
                ", androidId='" + androidId + '\'' +
                ", phoneType='" + phoneType + '\'' +
                '}';
    }
}
