/*
 * Robolectric tests of the bili purchase path against a local SignServer on port 8765 with key
 * "test-key", which is started and the example game logged in before each test and stopped after
 * it. buy() sends one purchase through Init.gamePurchase and returns once a new "http post" entry
 * has appeared in the dysdk log. The tests check how the SDK base URL is chosen, that a signed
 * order reaches GSCPubCommon.pay and comes back unpaid, and that a refused or failed sign request
 * stops before pay.
 */
package com.soldetix.init.bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.soldetix.example.ExampleActivity;
import com.soldetix.example.ExampleGame;
import com.soldetix.init.GdInit;
import com.soldetix.init.Host;
import com.soldetix.init.bean.PurchaseBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import signserver.SignServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private HttpServer server;
    private ExampleActivity activity;

    @Before
    public void startSignServerAndLogIn() throws Exception {
        server = SignServer.start(8765, "test-key");
        activity = ExampleGame.loggedIn();
    }

    @After
    public void stopSignServer() {
        server.stop(0);
    }

    private void buy(String orderId) throws InterruptedException {
        PurchaseBean bean = new PurchaseBean();
        bean.setAmount(6);
        bean.setOrderId(orderId);
        bean.setGoodsName("60 gems");
        bean.setCallback("cb");
        int posts = Host.log("dysdk").split("http post").length;
        Init.gamePurchase(activity, bean);
        ExampleGame.idleWhile(() -> Host.log("dysdk").split("http post").length == posts);
        ExampleGame.idle(0);
    }

    @Test
    public void baseUrlComesFromConfigAndThePreMarkerWins() throws Exception {
        assertEquals("http://127.0.0.1:8765/", GdInit.infoBean.getSdkUrl());
        // Creating the GD_ADSDK_PRE marker and running appCreate again makes the pre host replace
        // the configured URL and also turns on logging to file.
        new File(Environment.getExternalStorageDirectory(), "GD_ADSDK_PRE").createNewFile();
        GdInit.appCreate(RuntimeEnvironment.getApplication());
        assertEquals("https://cpsdk-pre.sdk-host.example/", GdInit.infoBean.getSdkUrl());
        assertTrue(GdInit.isWriteLogToFile);
        // Restores the static flag that the marker turned on.
        GdInit.isWriteLogToFile = false;
    }

    @Test
    public void signedPurchaseReachesPayWhichAnswersUnpaid() throws Exception {
        buy("order-1");
        ExampleGame.idleWhile(() -> !Host.log("dysdk").contains("pay failed"));
        // Rebuilds the data Init is expected to send, in which amount 6 becomes total_fee 600 and
        // game_money 60, so signing it with the same key must give the sign that pay logged.
        JSONObject data = new JSONObject().put("gdtype", "getpaysign").put("game_money", "60")
                .put("notify_url", "").put("total_fee", "600").put("out_trade_no", "order-1");
        assertTrue(Host.log("GSCPubCommon").contains("pay uid:" + activity.loginInfo.getData().getString("uid")
                + ",serverId:1801,totalFee:600,gameMoney:60,outTradeNo:order-1,subject:60 gems,sign:"
                + SignServer.sign(data, "test-key")));
        assertTrue(Host.log("dysdk").contains("pay failed:unpaid"));
    }

    @Test
    public void refusedOrFailedSignRequestEndsWithoutPay() throws Exception {
        // With no order id, the server's answer carries code 0.
        buy(null);
        assertTrue(Host.log("dysdk").contains("\"code\":0"));
        // With the server stopped, the next request fails, and Init reports code -1.
        server.stop(0);
        buy("order-2");
        assertTrue(Host.log("dysdk").contains("code='-1'"));
        assertFalse(Host.log("GSCPubCommon").contains("pay uid"));
    }
}
