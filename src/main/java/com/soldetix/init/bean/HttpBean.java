/*
 * Carries one HttpHelper post result to its listener: a code, where 0 means success, and a text
 * that is the response body or describes the failure.
 */
package com.soldetix.init.bean;

public class HttpBean {
    /**
     * 0 when the server answered HTTP 200, else the HTTP code or -1.
     */
    private int code;
    /**
     * The response body when code is 0, "http code N" for another HTTP status, or the exception's
     * text when code is -1.
     */
    private String returnData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    @Override
    public String toString() {
        return "HttpBean{" +
                "code='" + code + '\'' +
                ", returnData='" + returnData + '\'' +
                '}';
    }
}
