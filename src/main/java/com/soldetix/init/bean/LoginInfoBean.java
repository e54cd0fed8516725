/*
 * The login result the game receives: status 0 means success, and ExampleActivity calls
 * Init.onLoginSucc only then; data holds the account JSON, with keys such as game_id, uid and
 * access_key.
 */
package com.soldetix.init.bean;

import org.json.JSONObject;

public class LoginInfoBean {
    private int status;
    private JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LoginInfoBean{" +
                "status='" + status + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
