/*
 * Receives the login result; InitTest shows it arrives on the main looper.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.LoginInfoBean;

public interface LoginCallbackListener {
    void callback(LoginInfoBean loginInfoBean);
}
