/*
 * Plays the example game under Robolectric as a player would, with the SDK's log on the console:
 * launches the Activity, lets the splash run, agrees to the privacy dialog, grants the permission
 * request, prints the login result the game gets, then buys an item of amount 6 (the sign server
 * must be running for the purchase to reach the billing stand-in).
 * Run: mvn -q test -Dtest=ExampleGame
 */
package com.soldetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.soldetix.init.bean.PurchaseBean;
import com.soldetix.init.bili.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ExampleActivity activity = loggedIn();
        System.out.println("login result the game got: " + activity.loginInfo);

        PurchaseBean purchase = new PurchaseBean();
        purchase.setAmount(6);
        purchase.setOrderId("order-" + System.currentTimeMillis());
        purchase.setGoodsName("60 gems");
        purchase.setCallback("example");
        Init.gamePurchase(activity, purchase);
        idleWhile(() -> !ShadowLog.getLogsForTag("dysdk").toString().matches("(?s).*(pay failed|code='-1').*"));
    }

    /** Launches the game, agrees to the privacy dialog and grants the permission request. */
    public static ExampleActivity loggedIn() {
        ExampleActivity activity = launch();
        agree(activity);
        grant(activity);
        return activity;
    }

    /** Launches the game's Activity and lets the splash's 500 ms pass. */
    public static ExampleActivity launch() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /** Taps 同意 on the privacy dialog. */
    public static void agree(Activity activity) {
        DialogFragment privacy = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dysdk_privacy_fragment");
        ((AlertDialog) privacy.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Grants what the splash asked for and forwards the result as Android does. */
    public static void grant(ExampleActivity activity) {
        shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    /** Forwards one result for each permission the splash asked for; returns what was asked. */
    public static String[] answer(ExampleActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(0);
        return request.requestedPermissions;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the condition holds, for at most 10 s. */
    public static void idleWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }
}
