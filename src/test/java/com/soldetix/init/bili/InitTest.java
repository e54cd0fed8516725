/*
 * Checks how Init behaves around the example game's login: the ids in the login data, delivery on
 * the main looper, a failed SDK login, an empty app key, logout, zone and role reports, key
 * handling and the exit dialog, and lifecycle forwarding. The channel SDK's calls are observed
 * through lines logged under the GSCPubCommon tag, and SDK failures through dysdk. Every test
 * except the lifecycle one starts from ExampleGame.loggedIn, which launches the game, agrees to
 * privacy and grants permissions.
 */
package com.soldetix.init.bili;

import static com.soldetix.example.ExampleGame.idle;
import static com.soldetix.example.ExampleGame.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.soldetix.example.ExampleActivity;
import com.soldetix.init.GdInit;
import com.soldetix.init.Host;
import com.soldetix.init.bean.LoginInfoBean;
import com.soldetix.init.bean.ReportingLogBean;
import com.soldetix.init.utils.LogoutCallbackListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void loginAskedDuringInitIsDeliveredWithTheMetadataIdsOnTheUiThread() throws Exception {
        ExampleActivity activity = loggedIn();
        LoginInfoBean login = activity.loginInfo;
        assertEquals(0, login.getStatus());
        JSONObject data = login.getData();
        // These ids come from the example app's metadata.
        assertEquals(1370, data.getInt("game_id"));
        assertEquals(328, data.getInt("merchant_id"));
        assertEquals(1801, data.getInt("server_id"));
        assertTrue(data.getString("uid").matches("\\d+"));
        String accessKey = data.getString("access_key");
        // "%3D%3D" is the URL-encoded form of "==". Encoding the decoded key gives the same text
        // back, so the key is encoded exactly once.
        assertTrue(accessKey.endsWith("%3D%3D"));
        assertEquals(accessKey, URLEncoder.encode(URLDecoder.decode(accessKey, "UTF-8"), "UTF-8"));
        assertTrue(Host.log("GSCPubCommon").contains("startHeart"));

        // A one-element array lets the lambda record the looper. idle(0) runs the main looper so
        // the posted callback executes before the check.
        final Looper[] looper = new Looper[1];
        Init.gameLogin(activity, bean -> looper[0] = Looper.myLooper());
        idle(0);
        assertSame(Looper.getMainLooper(), looper[0]);
    }

    @Test
    public void aFailedSdkLoginStillAnswersTheGame() {
        ExampleActivity activity = loggedIn();
        // With no active network, the SDK login fails, yet the game still gets a bean, with status
        // 1.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.loginInfo = null;
        Init.gameLogin(activity, bean -> activity.loginInfo = bean);
        idle(0);
        assertEquals(1, activity.loginInfo.getStatus());
    }

    @Test
    public void emptyAppKeyFailsInitAndTheNextLoginRetriesIt() {
        // With an empty key, init logs a failure while the account listener is still set, and the
        // game gets no login bean. After the key is restored, a new gameLogin retries init and
        // delivers a bean.
        String appKey = Init.app_key;
        Init.app_key = "";
        ExampleActivity activity = loggedIn();
        assertTrue(Host.log("dysdk").contains("bili sdk init failed"));
        assertTrue(Host.log("GSCPubCommon").contains("setAccountListener"));
        assertNull(activity.loginInfo);

        Init.app_key = appKey;
        Init.gameLogin(activity, bean -> activity.loginInfo = bean);
        idle(0);
        assertNotNull(activity.loginInfo);
    }

    @Test
    public void logoutStopsTheHeartbeatAndTellsTheGame() {
        ExampleActivity activity = loggedIn();
        final boolean[] loggedOut = new boolean[1];
        // The listener runs only after the main looper is idled, and the heartbeat stop is logged
        // too.
        Init.gameLogout(activity, () -> loggedOut[0] = true);
        idle(0);
        assertTrue(Host.log("GSCPubCommon").contains("stopHeart"));
        assertTrue(loggedOut[0]);
    }

    @Test
    public void zoneAndRoleReportsReachTheSdkAndOtherTypesAreIgnored() {
        ExampleActivity activity = loggedIn();
        ReportingLogBean report = new ReportingLogBean();
        report.setPlayerId("p1");
        report.setPlayerName("Hero");
        // Type 1 reaches neither notifyZone nor createRole. Type 2 sends server 1801 and "Example
        // Server" with the player's id and name, and type 3 sends the name and id.
        report.setType(1);
        Init.gameLog(activity, report);
        assertFalse(Host.log("GSCPubCommon").matches("(?s).*(notifyZone|createRole).*"));
        report.setType(2);
        Init.gameLog(activity, report);
        assertTrue(Host.log("GSCPubCommon").contains(
                "notifyZone serverId:1801,serverName:Example Server,roleId:p1,roleName:Hero"));
        report.setType(3);
        Init.gameLog(activity, report);
        assertTrue(Host.log("GSCPubCommon").contains("createRole roleName:Hero,roleId:p1"));
    }

    @Test
    public void backKeyAndAppLogoutAskToExitAndOtherKeysAreLeftToTheGame() {
        ExampleActivity activity = loggedIn();
        // A volume key is not consumed, so onKeyDown returns false and no exit dialog appears. The
        // back key is consumed and shows the exit dialog. After that dialog is dismissed,
        // appLogout shows it again.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(exitShown());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertTrue(exitShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Init.appLogout(activity);
        assertTrue(exitShown());
    }

    /**
     * True when the latest dialog is showing and carries the exit question.
     */
    private static boolean exitShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() && "确定退出游戏吗？".contentEquals(shadowOf(dialog).getMessage());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheRestAnswersLocally() {
        // setup alone logs appOnline, pause then stop logs appOffline, and destroy logs
        // appDestroy.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        assertTrue(Host.log("GSCPubCommon").contains("appOnline"));
        controller.pause().stop();
        assertTrue(Host.log("GSCPubCommon").contains("appOffline"));
        controller.destroy();
        assertTrue(Host.log("GSCPubCommon").contains("appDestroy"));

        LogoutCallbackListener listener = () -> { };
        // setAppLogoutListener stores the listener in GdInit.appLogoutListener.
        Init.setAppLogoutListener(controller.get(), listener);
        assertSame(listener, GdInit.appLogoutListener);
        final int[] code = {-1};
        // gameShowFcm answers 0 without any looper idling, so the callback runs before the call
        // returns.
        Init.gameShowFcm(controller.get(), c -> code[0] = c);
        assertEquals(0, code[0]);
    }
}
