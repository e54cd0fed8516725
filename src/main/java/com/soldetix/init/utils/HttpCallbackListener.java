/*
 * Receives one HttpBean; HttpHelper delivers it on the main looper.
 */
package com.soldetix.init.utils;

import com.soldetix.init.bean.HttpBean;

public interface HttpCallbackListener {
    void callback(HttpBean httpBean);
}
