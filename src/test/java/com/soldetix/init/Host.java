package com.soldetix.init;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soldetix.example.ExampleActivity;
import com.soldetix.example.ExampleGame;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests do beside the example game's own steps. */
public class Host {

    /** The example app's metadata as GdInit reads it. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** Denies what the splash asked for and forwards the result; returns what was asked. */
    public static String[] deny(ExampleActivity activity) {
        return ExampleGame.answer(activity, PackageManager.PERMISSION_DENIED);
    }

    /** Taps a dialog button; AlertDialog handles the tap on the main looper. */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ExampleGame.idle(0);
    }

    /** Every line logged under the tag, joined. */
    public static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
