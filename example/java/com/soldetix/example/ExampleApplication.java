/*
 * The example game's Application: starts the SDK as a game does.
 */
package com.soldetix.example;

import android.app.Application;
import android.content.Context;

import com.soldetix.init.GdInit;
import com.soldetix.init.bili.Init;

public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Init.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GdInit.appCreate(this);
        Init.appCreate(this);
    }
}
