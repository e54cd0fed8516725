/*
 * Static state shared by the SDK's parts. appCreate, called by the game's Application, opens the
 * preferences, reads the splash settings from the application metadata and picks the SDK base URL.
 */
package com.soldetix.init;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soldetix.init.bean.InfoBean;
import com.soldetix.init.utils.LogoutCallbackListener;

public class GdInit {

    public static FragmentManager fragmentManager;
    public static SharedPreferences sharedPreferences;
    public static boolean isFrist = true;
    public static boolean isPrivacy;
    public static String showPrivacyList;
    public static String[] addPermissionList = new String[0];
    public static int topGameId;
    public static int channelId;
    public static boolean isWriteLogToFile;
    /**
     * Stays true until the phone state permission is denied.
     */
    public static boolean sdkPhonePermission = true;
    public static LogoutCallbackListener appLogoutListener;
    public static final InfoBean infoBean = new InfoBean();

    public static void appCreate(Context context) {
        sharedPreferences = context.getSharedPreferences("dysdk", Context.MODE_PRIVATE);
        Bundle bundle = getApplicationMataData(context);
        isPrivacy = bundle.getBoolean("isPrivacy");
        showPrivacyList = bundle.getString("showPrivacyList");
        topGameId = bundle.getInt("topGameId");
        channelId = bundle.getInt("channelId");
        infoBean.setSdkUrl(context);
    }

    public static Bundle getApplicationMataData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static void initScale(Activity activity) {
        infoBean.setMetrics(activity.getResources().getDisplayMetrics());
    }

    public static void initOri(Activity activity) {
        infoBean.setOri(activity.getResources().getConfiguration().orientation);
    }

    /**
     * True when no fragment with this tag is in fragmentManager, pending additions included.
     */
    public static boolean checkFragmentsFromTag(String tag) {
        fragmentManager.executePendingTransactions();
        return fragmentManager.findFragmentByTag(tag) == null;
    }
}
