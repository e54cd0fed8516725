/* Stand-in for the channel SDK (not rebuilt): only what com.soldetix.init.bili.Init uses. */
package com.bsgamesdk.android.callbacklistener;

public class BSGameSdkError {
    private final int errorCode;
    private final String errorMessage;

    public BSGameSdkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
