/*
 * Adapts the game's host calls to the GSCPubCommon SDK. appCreate reads merchant, app and server
 * ids from manifest metadata, and activityCreate starts SDK initialisation. initState tracks that
 * progress so gameLogin can wait for init or restart it, and a login asked for too early is stored
 * and replayed once init succeeds. Login results become a LoginInfoBean, and payments first fetch
 * a signature from the server through HttpHelper. Lifecycle and back-key calls are forwarded to
 * the SDK, and exit ends the process.
 */
package com.soldetix.init.bili;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.soldetix.init.GdInit;
import com.soldetix.init.bean.HttpBean;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.utils.FcmCallbackListener;
import com.soldetix.init.utils.HttpCallbackListener;
import com.soldetix.init.utils.HttpHelper;
import com.soldetix.init.utils.LogUtil;
import com.soldetix.init.utils.LoginCallbackListener;
import com.soldetix.init.utils.LogoutCallbackListener;
import com.gsc.pub.GSCPubCommon;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Init {
    private enum InitState {
        unInited, initing, initSucc, initFail
    }

    /**
     * Moves from unInited to initing in activityCreate, then to initSucc or initFail in the SDK
     * callbacks.
     */
    private static InitState initState = InitState.unInited;

    /**
     * Kept so a login requested before init finished can be replayed from the init success
     * callback.
     */
    private static LoginCallbackListener loginCallbackListener;


    public static int merchant_id;
    public static int app_id;
    public static int server_id;
    public static String app_key;
    public static String server_name;
    /**
     * Filled by a successful login; gamePurchase parses uid as a long, so a purchase needs a login
     * first.
     */
    public static String uid = "";
    public static String userName = "";
    public static String nickname = "";

    /**
     * context must be the Application, since it is cast for applicationAttach; missing metadata
     * keys give 0 for the ids and null for the strings.
     */
    public static void appCreate(Context context) {
        Bundle bundle = GdInit.getApplicationMataData(context);
        merchant_id = bundle.getInt("BSGameSdk_merchant_id");
        app_id = bundle.getInt("BSGameSdk_app_id");
        server_id = bundle.getInt("BSGameSdk_server_id");
        app_key = bundle.getString("BSGameSdk_app_key");
        server_name = bundle.getString("BSGameSdk_server_name");
        GSCPubCommon.applicationAttach((Application) context);
        LogUtil.i("call Init.appCreate method, bili merchant_id:" + merchant_id +
                ",app_id:" + app_id + ",server_id:" + server_id);
    }

    public static void attachBaseContext(Context context) {
        LogUtil.i("call Init.attachBaseContext method");
    }

    public static void activityCreate(final Activity activity) {
        LogUtil.i("call Init.activityCreate method");
        initState = InitState.initing;
        GSCPubCommon.getInstance().init(activity, String.valueOf(merchant_id), String.valueOf(app_id), String.valueOf(server_id), app_key, new InitCallbackListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("bili sdk init success");
                // The account listener is registered on both outcomes, before initState changes.
                accountCallBack(activity);
                initState = InitState.initSucc;
                if (loginCallbackListener != null) {
                    // Replays a login that arrived while init was pending or that triggered a
                    // retried init.
                    gameLogin(activity, loginCallbackListener);
                }
            }

            @Override
            public void onFailed() {
                LogUtil.i("bili sdk init failed");
                accountCallBack(activity);
                initState = InitState.initFail;
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                // Finishing the activity and then calling System.exit ends the whole process
                // rather than returning to another screen.
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * 登陆校验失败回调
     */
    private static void accountCallBack(final Activity activity) {
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                // An invalid account closes the game the same way as an exit.
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * While initState is initing, only the listener is stored; the init success callback calls
     * this method again to serve it.
     */
    public static void gameLogin(final Activity activity, final LoginCallbackListener loginCallbackListener) {
        LogUtil.i("call Init.gameLogin method, initState:" + initState);
        Init.loginCallbackListener = loginCallbackListener;
        if (initState == InitState.initSucc) {
            GSCPubCommon.getInstance().login(new CallbackListener() {
                @Override
                public void onSuccess(final Bundle bundle) {
                    // The result is handled on the UI thread, so the listener always runs there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uid = bundle.getString("uid");
                            userName = bundle.getString("username");
                            String access_token = bundle.getString("access_token");
                            nickname = bundle.getString("nickname");

                            LoginInfoBean loginInfoBean = new LoginInfoBean();
                            JSONObject data = new JSONObject();

                            try {
                                data.put("game_id", app_id);
                                data.put("merchant_id", merchant_id);
                                data.put("server_id", server_id);
                                data.put("uid", uid);
                                // The token is URL-encoded as UTF-8. A null token or any JSON
                                // failure sets status 1 instead of 0, and the bean is still
                                // delivered with whatever data was put.
                                data.put("access_key", URLEncoder.encode(access_token, "UTF-8"));

                                loginInfoBean.setStatus(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loginInfoBean.setStatus(1);
                            }

                            loginInfoBean.setData(data);
                            Init.loginCallbackListener.callback(loginInfoBean);
                        }
                    });
                }

                @Override
                public void onError(BSGameSdkError bsGameSdkError) {
                    // Errors and failures are logged and give the game a result with status 1.
                    LogUtil.e("login failed, code:" + bsGameSdkError.getErrorCode() + "errorMsg:" + bsGameSdkError.getErrorMessage());
                    loginFailed(activity);
                }

                @Override
                public void onFailed(BSGameSdkError bsGameSdkError) {
                    LogUtil.e("login failed, code:" + bsGameSdkError.getErrorCode() + "errorMsg:" + bsGameSdkError.getErrorMessage());
                    loginFailed(activity);
                }
            });
        } else if (initState == InitState.initFail || initState == InitState.unInited) {
            // A failed or never-started init is retried, and the stored listener is served when
            // that retry succeeds.
            activityCreate(activity);
        }
    }

    private static void loginFailed(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                loginInfoBean.setStatus(1);
                loginInfoBean.setData(new JSONObject());
                Init.loginCallbackListener.callback(loginInfoBean);
            }
        });
    }

    public static void onLoginSucc(Activity activity) {
        LogUtil.i("call Init.onLoginSucc method");
        // Starts the SDK heartbeat, which gameLogout stops.
        GSCPubCommon.getInstance().startHeart(activity);
    }

    public static void gameLogout(Activity activity, final LogoutCallbackListener listener) {
        LogUtil.i("call Init.gameLogout method");
        // The heartbeat is stopped before logging out, whatever the logout outcome.
        GSCPubCommon.getInstance().stopHeart(activity);
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The listener is called only on success; failure and error are silent.
                listener.callback();
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {

            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {

            }
        });
    }

    public static void gamePurchase(Activity activity, final PurchaseBean bean) {
        LogUtil.i("call Init.gamePurchase method, bean:" + bean.toString());
        try {
            // The amount is scaled into a fee and game money: an amount of 6 gives "600" and "60".
            // Both strings are later parsed with Integer.parseInt, so they must be whole numbers.
            final String total_fee = String.valueOf(bean.getAmount() * 100);
            final String game_money = String.valueOf(bean.getAmount() * 10);
            final String out_trade_no = bean.getOrderId();

            JSONObject data = new JSONObject();
            data.put("gdtype", "getpaysign");
            data.put("game_money", game_money);
            data.put("notify_url", "");
            data.put("total_fee", total_fee);
            data.put("out_trade_no", out_trade_no);
            // The JSON is appended to the post body as a data field and sent to the "checklogin"
            // path.
            final String postData = "&data=" + data.toString();
            HttpHelper.getInstance().post("checklogin", postData, new HttpCallbackListener() {
                @Override
                public void callback(HttpBean httpBean) {
                    // Payment goes on only when the HTTP call reports code 0 and the server JSON
                    // has code 1; any other result ends the purchase without a call to the SDK.
                    if (httpBean.getCode() == 0) {
                        try {
                            JSONObject jsonResult = new JSONObject(httpBean.getReturnData());
                            int status = jsonResult.getInt("code");
                            if (status == 1) {
                                JSONObject jsonData = jsonResult.optJSONObject("jsonData");
                                String sign = jsonData.getString("sign");
                                // Uses the uid, userName and nickname from the last login and the
                                // server sign. The goods name is passed twice, and the bean's
                                // callback is passed as well.
                                GSCPubCommon.getInstance().pay(Long.parseLong(uid), userName, nickname, String.valueOf(server_id),
                                        Integer.parseInt(total_fee), Integer.parseInt(game_money), out_trade_no,
                                        bean.getGoodsName(), bean.getGoodsName(), bean.getCallback(), "",
                                        sign, new OrderCallbackListener() {
                                            // Pay outcomes are only logged; success does nothing
                                            // here.
                                            @Override
                                            public void onError(String s, BSGameSdkError bsGameSdkError) {
                                                LogUtil.e("pay error:" + bsGameSdkError.getErrorMessage());
                                            }

                                            @Override
                                            public void onFailed(String s, BSGameSdkError bsGameSdkError) {
                                                LogUtil.e("pay failed:" + bsGameSdkError.getErrorMessage());
                                            }

                                            @Override
                                            public void onSuccess(String s, String s1) {

                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gameLog(Activity activity, ReportingLogBean reportingLogBean) {
        LogUtil.i("call Init.gameLog method, ReportingLogBean:" + reportingLogBean.toString());
        // Only type 2 (server zone) and type 3 (role creation) reach the SDK; other types are
        // logged and ignored.
        switch (reportingLogBean.getType()) {
            //提交游戏服区
            case 2:
                LogUtil.i("call bili notifyZone interface");
                GSCPubCommon.getInstance().notifyZone(String.valueOf(server_id), server_name,
                        reportingLogBean.getPlayerId(), reportingLogBean.getPlayerName());
                break;

            //角色创建
            case 3:
                LogUtil.i("call bili createRole interface");
                GSCPubCommon.getInstance().createRole(reportingLogBean.getPlayerName(), reportingLogBean.getPlayerId());
                break;
        }
    }

    public static void setAppLogoutListener(Activity activity, LogoutCallbackListener listener) {
        LogUtil.i("call Init.setAppLogoutListener method");
        // Only stored in GdInit; nothing in this class calls it.
        GdInit.appLogoutListener = listener;
    }

    public static void appLogout(Activity activity) {
        LogUtil.i("call Init.appLogout method");
        quitTip(activity);
    }

    /**
     * Back is consumed and turned into the SDK exit flow; other keys return false so the host
     * handles them.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        LogUtil.i("call Init.onKeyDown method");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitTip(activity);
            return true;
        }
        return false;
    }

    private static void quitTip(final Activity activity) {
        LogUtil.i("call Init.quitTip method");
        // The SDK runs its own exit flow, and the process ends only when it reports onExit.
        GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                activity.finish();
                System.exit(0);
            }
        });
    }

    public static void onPurchase(Activity activity, int amount) {
        LogUtil.i("call Init.onPurchase method");
    }

    private static void init(Activity activity) {
        LogUtil.i("call Init.init method");
    }

    public static void onDestroy(Activity activity) {
        LogUtil.i("call Init.onDestroy method");
        // Lets the SDK release what it holds for this activity.
        GSCPubCommon.getInstance().appDestroy(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.i("call Init.onPause method");
    }

    public static void onStart(Activity activity) {
        LogUtil.i("call Init.onStart method");
    }

    public static void onRestart(Activity activity) {
        LogUtil.i("call Init.onRestart method");
    }

    public static void onResume(Activity activity) {
        LogUtil.i("call Init.onResume method");
        // Together with onStop, reports the game to the SDK as online when resumed and offline
        // when stopped.
        GSCPubCommon.getInstance().appOnline(activity);
    }

    public static void onStop(Activity activity) {
        LogUtil.i("call Init.onStop method");
        GSCPubCommon.getInstance().appOffline(activity);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.i("call Init.onWindowFocusChanged method");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("call Init.onActivityResult method");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.i("call Init.onNewIntent method");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.i("call Init.onConfigurationChanged method");
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.i("call Init.onSaveInstanceState method");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("call Init.onRequestPermissionsResult method");
    }

    //主动弹出防沉迷提醒页面回调
    public static void gameShowFcm(Activity activity, FcmCallbackListener listener) {
        LogUtil.i("call Init.gameShowFcm method");
        // Reports code 0 at once without showing any page.
        listener.callback(0);
    }
}
