package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

public class PayUnpaidTest extends SdkTestCase {

    @Test
    public void unpaidOrderReachesTheGameAsFailure() throws Exception {
        init();
        loginNewAccount("payer01", "secret123");

        // the game's order: the platform's (Base64 JSON, here without '+') and its own
        String payData = Base64.getEncoder().encodeToString("{\"order_no\":\"SQ7001\"}".getBytes("UTF-8"));
        JSONObject distribute = new JSONObject().put("appid", "1001").put("uid", "10001").put("gid", "1001")
                .put("sid", "s1").put("actor_id", "r1").put("order_no", "CP7001").put("money", "6");
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKGamePay(game,
                new JSONObject().put("paydata", payData).put("distribute", distribute.toString()).toString(), result);
        WebViewActivity page = startedActivity(WebViewActivity.class);
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertTrue(url.toString().startsWith("https://h5.gamevendor.example/sdk_pay.html?"));
        assertEquals("{\"order_no\":\"SQ7001\"}", new String(Base64.getDecoder().decode(url.getQueryParameter("payData"))));
        assertEquals(ApplicationPrefUtils.getString(game, "app_pst", "-"), url.getQueryParameter("user_token"));
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals("客户端储值", text(page, "sdk_webview_tv_title"));

        // the player closes the page: the queued order is asked for at once, then by the timer
        click(page, "sdk_webview_btn_close");
        waitFor("pay result", () -> {
            idleFor(100); // the queries go out 500 ms (shadow clock) after the close and each 2 s tick (real time)
            return !result.codes.isEmpty();
        });
        Map<String, String> query = server.calls("order_android_sdk", "get_order_status").get(0).form;
        assertEquals("CP7001", query.get("order_no"));
        assertEquals("10001", query.get("uid"));
        assertEquals("6", query.get("money"));
        assertEquals(2, server.calls("order_android_sdk", "get_order_status").size());
        assertEquals(Arrays.asList(-10006), result.codes);
        assertEquals("订单未支付", result.msg);
        // each query's thread ends once its request is out
        waitFor("query threads end", () -> {
            idleFor(100);
            return Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains("PayManager$"));
        });
    }
}
