/* Stand-in for the channel SDK (not rebuilt): only what com.soldetix.init.bili.Init uses. */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, BSGameSdkError error);

    void onError(String outTradeNo, BSGameSdkError error);
}
