/*
 * Runs the splash through the example game under Robolectric. It checks that privacy consent is
 * asked once and how declining and its confirm dialog behave. It also checks the permission
 * request with code 235, its throttle interval and on/off metadata, and which permissions are
 * asked depending on granted state, addPermissionList, channel and game ids. Finally it checks
 * that file logging depends on a marker file. The tests change metadata through Host before
 * launching and read the outcome from the Activity's fields, the shadow's last permission request
 * and GdInit's statics.
 */
package com.soldetix.init;

import static com.soldetix.example.ExampleGame.agree;
import static com.soldetix.example.ExampleGame.grant;
import static com.soldetix.example.ExampleGame.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Process;

import com.soldetix.example.ExampleActivity;
import com.soldetix.example.ExampleGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The permissions the splash may ask for; the tests expect them in the order storage, audio,
     * phone.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Before
    public void resetSharedState() {
        // These GdInit statics are set by tests and not reset when the app is recreated, so each
        // test starts from these values.
        GdInit.isWriteLogToFile = false;
        GdInit.sdkPhonePermission = true;
        GdInit.addPermissionList = new String[0];
    }

    @Test
    public void privacyConsentIsAskedOnceThenTheSplashFinishes() {
        ExampleActivity activity = launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        // A second splash start on the same Activity while the privacy dialog is up must not add a
        // second fragment, so the count stays 1.
        GdSplashActivityNew.onCreate(activity, activity, () -> activity.splashFinished = true);
        ExampleGame.idle(500);
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        agree(activity);
        assertFalse(privacy.isShowing());
        // Agreeing alone does not finish the splash; it still waits for the permission result that
        // grant forwards.
        assertFalse(activity.splashFinished);
        grant(activity);
        assertTrue(activity.splashFinished);

        // With consent saved and the default interval still in force, the next launch shows no
        // dialog, asks for nothing and finishes at once.
        ExampleActivity next = launch();
        assertFalse(GdInit.isFrist);
        assertEquals(0, next.getFragmentManager().getFragments().size());
        assertNull(shadowOf(next).getLastRequestedPermission());
        assertTrue(next.splashFinished);
    }

    @Test
    public void declinedPrivacyCanBeLookedAtAgainAndAgreed() {
        ExampleActivity activity = launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // Declining keeps the privacy dialog open and shows a separate confirm dialog. Its
        // negative button closes only the confirm dialog, so the player is back at the privacy
        // text and the process is still alive.
        Host.click(privacy, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(privacy, confirm);
        Host.click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertTrue(privacy.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        agree(activity);
        grant(activity);
        assertTrue(activity.splashFinished);
    }

    @Test
    public void declinedPrivacyQuitKillsTheProcess() {
        launch();
        Host.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The confirm dialog's positive button kills the process instead.
        Host.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void ungrantedPermissionsAreAskedWithCode235AndTheResultFinishesTheSplash() {
        // An interval of 0 hours lifts the throttle so this launch asks for permissions.
        Host.metaData().putInt("requestPermissionIntervalHour", 0);
        // Audio is granted beforehand, and phone is not in addPermissionList, so only storage is
        // asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        ExampleActivity activity = launch();
        agree(activity);
        assertEquals(235, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denying still finishes the splash, so the game is never blocked on permissions.
        assertArrayEquals(new String[]{STORAGE}, Host.deny(activity));
        assertTrue(activity.splashFinished);

        // The shared list was emptied, so the next run asks for storage once.
        assertArrayEquals(new String[]{STORAGE}, Host.deny(launch()));
    }

    @Test
    public void phoneStateIsDroppedForSomeGamesAndChannelsAndItsDenialIsKept() {
        Host.metaData().putInt("requestPermissionIntervalHour", 0);
        // Phone state is asked for only because it is added here.
        GdInit.addPermissionList = new String[]{PHONE};
        ExampleActivity activity = launch();
        agree(activity);
        assertArrayEquals(new String[]{STORAGE, AUDIO, PHONE}, Host.deny(activity));
        // Denying phone state turns sdkPhonePermission off.
        assertFalse(GdInit.sdkPhonePermission);

        // Channel 75 drops phone state even though it is still listed. channelId is set back to 0
        // before topGameId 3 is tried, so the second drop comes from the game id alone.
        GdInit.channelId = 75;
        assertArrayEquals(new String[]{STORAGE, AUDIO}, Host.deny(launch()));
        GdInit.channelId = 0;
        GdInit.topGameId = 3;
        assertArrayEquals(new String[]{STORAGE, AUDIO}, Host.deny(launch()));
    }

    @Test
    public void requestsAreThrottledByTheIntervalAndCanBeTurnedOff() {
        ExampleActivity activity = launch();
        agree(activity);
        // One request has been made, so the second launch within the default interval asks for
        // nothing, yet the splash still finishes.
        Host.deny(activity);

        ExampleActivity second = launch();
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(second.splashFinished);

        // The interval is lifted here, but isRequestPermission false still stops any request.
        Host.metaData().putInt("requestPermissionIntervalHour", 0);
        Host.metaData().putBoolean("isRequestPermission", false);
        ExampleActivity third = launch();
        assertNull(shadowOf(third).getLastRequestedPermission());
        assertTrue(third.splashFinished);
    }

    @Test
    public void debugMarkerTurnsFileLoggingOnOnlyWithStorageGranted() throws Exception {
        Host.metaData().putInt("requestPermissionIntervalHour", 0);
        File root = Environment.getExternalStorageDirectory();
        // The marker file in the external-storage root lets file logging turn on, but only once
        // storage is granted. After a denial, the flag stays off and no log file exists; after a
        // grant, the file holds the activityCreate line.
        new File(root, "GD_DEBUG_SWITCH").createNewFile();
        File logFile = new File(root, "dysdk_log.txt");
        ExampleActivity activity = launch();
        agree(activity);
        Host.deny(activity);
        assertFalse(GdInit.isWriteLogToFile);
        assertFalse(logFile.exists());

        grant(launch());
        assertTrue(GdInit.isWriteLogToFile);
        assertTrue(new String(Files.readAllBytes(logFile.toPath()), "UTF-8").contains("call Init.activityCreate method"));
    }

    @Test
    public void withoutTheDebugMarkerNothingIsWrittenToFile() {
        // Without the marker, even a full login with everything granted writes no log file.
        ExampleGame.loggedIn();
        assertFalse(GdInit.isWriteLogToFile);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "dysdk_log.txt").exists());
    }
}
