/*
 * Gets an int result; the privacy dialog sends 1 on agree, 0 on decline.
 */
package com.soldetix.init.utils;

public interface FcmCallbackListener {
    void callback(int code);
}
