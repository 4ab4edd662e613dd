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

public class PayLateAnswerTest extends SdkTestCase {

    private static long queries(String order) {
        return server.calls("order_android_sdk", "get_order_status").stream()
                .filter(call -> order.equals(call.form.get("order_no"))).count();
    }

    @BeforeClass
    public static void startServer() {
        useServer(new StandInServer(0) {
            @Override
            protected int payStatus(Map<String, String> form) {
                // CP7003 is paid only after its first query has found it unpaid
                return "CP7003".equals(form.get("order_no")) && queries("CP7003") == 1 ? 0 : 1;
            }
        });
    }

    @Test
    public void lateAnswerForAPaidOrderReportsNoOtherOrder() throws Exception {
        init();
        loginNewAccount("payer03", "secret123");

        // two pay pages: CP7004's under CP7003's (paydata: Base64 of {"order_no":"SQ7004"} and "SQ7003")
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKGamePay(game, "{\"paydata\":\"eyJvcmRlcl9ubyI6IlNRNzAwNCJ9\","
                + "\"distribute\":{\"uid\":\"10001\",\"order_no\":\"CP7004\",\"money\":\"6\"}}", result);
        startedActivity(WebViewActivity.class);
        idleFor(1000);
        SQGamesSDK.getInstance().sqSDKGamePay(game, "{\"paydata\":\"eyJvcmRlcl9ubyI6IlNRNzAwMyJ9\","
                + "\"distribute\":{\"uid\":\"10001\",\"order_no\":\"CP7003\",\"money\":\"6\"}}", result);
        click(startedActivity(WebViewActivity.class), "sdk_webview_btn_close");
        waitFor("CP7003 unpaid", () -> {
            idleFor(100);
            return queries("CP7003") == 1;
        });
        idleFor(100);
        // a slow network: the timer asks again on each 2 s tick before the answers come back
        Thread.sleep(4500);
        waitFor("CP7003 asked for twice more", () -> {
            idleFor(100);
            return queries("CP7003") >= 3;
        });
        Thread.sleep(500);
        idleFor(1000);
        // the late answers for CP7003 report nothing more; CP7004 was never asked for
        assertEquals(Arrays.asList(10000), result.codes);
        assertEquals(0, queries("CP7004"));
    }
}
