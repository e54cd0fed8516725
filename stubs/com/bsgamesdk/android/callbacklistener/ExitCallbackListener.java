/* Stand-in for the channel SDK (not rebuilt): only what com.soldetix.init.bili.Init uses. */
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
