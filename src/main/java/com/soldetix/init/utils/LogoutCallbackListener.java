/*
 * A callback with no data; InitTest shows Init.gameLogout running it.
 */
package com.soldetix.init.utils;

public interface LogoutCallbackListener {
    void callback();
}
