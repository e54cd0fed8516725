/*
 * Stand-in for the channel SDK's entry point (a sign-in and billing service, not rebuilt), with
 * only the members com.soldetix.init.bili.Init calls. Init fails when the app key is empty, else
 * succeeds; login fails when the device has no network, else signs in one guest account with a
 * fresh access token; logout succeeds; pay always answers unpaid; exit asks for confirmation
 * before calling onExit. Everything else is only logged under the tag GSCPubCommon. Answers come
 * on the main thread, as the SDK's do.
 */
package com.gsc.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.security.SecureRandom;

public class GSCPubCommon {
    private static final String TAG = "GSCPubCommon";
    private static final GSCPubCommon instance = new GSCPubCommon();
    private static final SecureRandom random = new SecureRandom();
    /**
     * The one guest account this stand-in signs in.
     */
    private static final String guestUid = String.valueOf(100000000L + random.nextInt(900000000));
    private Activity activity;

    public static void applicationAttach(Application application) {
        Log.i(TAG, "applicationAttach " + application.getPackageName());
    }

    public static GSCPubCommon getInstance() {
        return instance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, final String appKey,
                     final InitCallbackListener initListener, ExitCallbackListener exitListener) {
        Log.i(TAG, "init merchantId:" + merchantId + ",appId:" + appId + ",serverId:" + serverId);
        this.activity = activity;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    initListener.onFailed();
                } else {
                    initListener.onSuccess();
                }
            }
        });
    }

    public void setAccountListener(AccountCallBackListener listener) {
        Log.i(TAG, "setAccountListener");
    }

    public void login(final CallbackListener listener) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(new BSGameSdkError(1001, "network unavailable"));
                }
            });
            return;
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        final Bundle bundle = new Bundle();
        bundle.putString("uid", guestUid);
        bundle.putString("username", "guest" + guestUid);
        bundle.putString("nickname", "Guest");
        bundle.putString("access_token", Base64.encodeToString(token, Base64.NO_WRAP));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(bundle);
            }
        });
    }

    public void logout(final CallbackListener listener) {
        Log.i(TAG, "logout uid:" + guestUid);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Bundle());
            }
        });
    }

    public void pay(long uid, String userName, String nickname, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String sign, final OrderCallbackListener listener) {
        Log.i(TAG, "pay uid:" + uid + ",serverId:" + serverId + ",totalFee:" + totalFee + ",gameMoney:" + gameMoney
                + ",outTradeNo:" + outTradeNo + ",subject:" + subject + ",sign:" + sign);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(outTradeNo, new BSGameSdkError(7000, "unpaid: billing is not available"));
            }
        });
    }

    public void exit(final ExitCallbackListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void startHeart(Activity activity) {
        Log.i(TAG, "startHeart");
    }

    public void stopHeart(Activity activity) {
        Log.i(TAG, "stopHeart");
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        Log.i(TAG, "notifyZone serverId:" + serverId + ",serverName:" + serverName + ",roleId:" + roleId
                + ",roleName:" + roleName);
    }

    public void createRole(String roleName, String roleId) {
        Log.i(TAG, "createRole roleName:" + roleName + ",roleId:" + roleId);
    }

    public void appOnline(Activity activity) {
        Log.i(TAG, "appOnline");
    }

    public void appOffline(Activity activity) {
        Log.i(TAG, "appOffline");
    }

    public void appDestroy(Activity activity) {
        Log.i(TAG, "appDestroy");
    }
}
