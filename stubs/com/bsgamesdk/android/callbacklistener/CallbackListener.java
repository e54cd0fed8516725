/* Stand-in for the channel SDK (not rebuilt): only what com.soldetix.init.bili.Init uses. */
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
