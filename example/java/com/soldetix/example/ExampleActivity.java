/*
 * The example game's Activity: runs the splash, then inits the channel SDK and logs in, and
 * forwards what a game forwards to the SDK.
 */
package com.soldetix.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.soldetix.init.GdSplashActivityNew;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bili.Init;
import com.soldetix.init.utils.LoginCallbackListener;

/**
 * The tests read the public fields. splashFinished becomes true only in the splash's onFinish
 * callback. loginInfo holds the last bean the login callback delivered and stays null until one
 * arrives.
 */
public class ExampleActivity extends Activity {
    public boolean splashFinished;
    public LoginInfoBean loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init.activityCreate and Init.gameLogin run only once the splash calls onFinish. In
        // SplashTest that happens after privacy consent and the permission result, so no SDK setup
        // or login happens before then.
        GdSplashActivityNew.onCreate(this, this, new GdSplashActivityNew.Callback() {
            @Override
            public void onFinish() {
                splashFinished = true;
                Init.activityCreate(ExampleActivity.this);
                Init.gameLogin(ExampleActivity.this, new LoginCallbackListener() {
                    @Override
                    public void callback(LoginInfoBean loginInfoBean) {
                        Log.i("ExampleGame", "login result: " + loginInfoBean);
                        loginInfo = loginInfoBean;
                        // Only status 0 leads to onLoginSucc; other statuses, such as the 1
                        // InitTest gets from a failed SDK login, are stored but go no further.
                        if (loginInfoBean.getStatus() == 0) {
                            Init.onLoginSucc(ExampleActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The splash and Init both get the result. SplashTest shows that forwarding it here is
        // what lets the splash finish, whether the permissions were granted or denied.
        GdSplashActivityNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Init.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Init is asked first. When it returns true, as InitTest shows for the back key, which
        // opens the exit dialog, the default Activity handling is skipped.
        return Init.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback below calls super first and then hands the same arguments to
        // Init.
        super.onStart();
        Init.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Init.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Init.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Init.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Init.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Init.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Init.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Init.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Init.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Init.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Init.onSaveInstanceState(this, outState);
    }
}
