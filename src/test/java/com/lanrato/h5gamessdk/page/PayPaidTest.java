package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertEquals;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import server.StandInServer;

public class PayPaidTest extends SdkTestCase {

    @BeforeClass
    public static void startServer() {
        useServer(new StandInServer(0) {
            @Override
            protected int payStatus(Map<String, String> form) {
                // Status 1 is returned for every order, whatever the form holds.
                return 1;
            }
        });
    }

    @Test
    public void paidOrderReachesTheGameAsSuccess() {
        init();
        loginNewAccount("payer02", "secret123");

        Result result = new Result();
        // paydata: Base64 of {"order_no":"SQ7002"}
        SQGamesSDK.getInstance().sqSDKGamePay(game, "{\"paydata\":\"eyJvcmRlcl9ubyI6IlNRNzAwMiJ9\","
                + "\"distribute\":{\"uid\":\"10001\",\"order_no\":\"CP7002\",\"money\":\"6\"}}", result);
        click(startedActivity(WebViewActivity.class), "sdk_webview_btn_close");
        // The result comes back asynchronously after the close, so the loop lets the looper run in
        // 100 ms steps until the callback has recorded a code.
        waitFor("pay result", () -> {
            idleFor(100);
            return !result.codes.isEmpty();
        });
        assertEquals(Arrays.asList(10000), result.codes);
        // The first status query carries the game's own order number, not the one inside paydata.
        assertEquals("CP7002", server.calls("order_android_sdk", "get_order_status").get(0).form.get("order_no"));
    }
}
