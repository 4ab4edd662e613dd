/*
 * Checks the SDK's two links with the WeChat SDK under Robolectric. In the pay test,
 * WeChatProvider stands in for WeChat's content provider under the authority the WeChat SDK
 * queries. A mini program launch from the pay page's sqsdk JavaScript interface therefore shows up
 * as one recorded argument array. In the refresh test, a WeChat package carrying the certificate
 * that the WeChat SDK checks is installed. The refresh broadcast must then lead to a registration
 * broadcast that carries the SDK's app id.
 */
package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeChatTest extends SdkTestCase {

    /** WeChat's side of the mini program launch: the WeChat SDK asks its provider. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static and never cleared here, so the size checks count every launch since the class was
         * loaded.
         */
        static final List<String[]> launches = new ArrayList<String[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the mini program path is recorded; any other query is ignored, and every query
            // gets a null cursor.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                launches.add(args);
            }
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void payPageOrderLaunchesTheMiniProgram() {
        // Registers the provider before init, under the authority that the WeChat SDK's launch
        // request goes to.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        init();
        SQGamesSDK.getInstance().sqSDKGamePay(game, "{\"paydata\":\"eyJvcmRlcl9ubyI6IlNRNzAwMyJ9\",\"distribute\":{\"order_no\":\"CP7003\"}}", new Result());
        WebViewActivity page = startedActivity(WebViewActivity.class);
        // The object that the page's script reaches as sqsdk, taken from the shadow WebView so the
        // test can call it directly as the page would.
        WebViewActivity.PayJsInterface js = (WebViewActivity.PayJsInterface)
                shadowOf((WebView) view(page, "sdk_webview_web")).getJavascriptInterface("sqsdk");

        // With app_id, original_id and prepay_id all present, one launch goes out. Its arguments
        // are the SDK's configured WeChat app id, the original_id, a path built as
        // pages/index/index?appId=<app_id>&prepayId=<prepay_id>, and 0. For example, wxa1 and
        // wx2024 give pages/index/index?appId=wxa1&prepayId=wx2024.
        js.goAppPay("{\"app_id\":\"wxa1\",\"original_id\":\"gh_01\",\"prepay_id\":\"wx2024\"}");
        assertEquals(1, WeChatProvider.launches.size());
        // Only the first four arguments are compared; any further ones are ignored.
        assertArrayEquals(new String[]{"wx_test_appid", "gh_01", "pages/index/index?appId=wxa1&prepayId=wx2024", "0"},
                Arrays.copyOf(WeChatProvider.launches.get(0), 4));

        // Without prepay_id, the call stops with a toast ending in [-1] and sends no new launch.
        js.goAppPay("{\"app_id\":\"wxa1\",\"original_id\":\"gh_01\"}");
        assertEquals("支付失败，缺少必要参数[-1]", toast());
        assertEquals(1, WeChatProvider.launches.size());
    }

    @Test
    public void weChatRefreshRegistersTheApp() throws Exception {
        init();
        // WeChat installed, with the certificate that the WeChat SDK checks (read from the SDK's class file)
        String sdkClass = new String(WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(),
                StandardCharsets.ISO_8859_1);
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(sdkClass);
        certificate.find();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        // Installing the package lets the WeChat SDK see WeChat as present, with a signature it
        // accepts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Clears earlier broadcasts so that the search below only sees the ones sent in answer to
        // the refresh.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Lets the broadcast receiver run on the main looper.
        idleFor(100);
        Intent register = null;
        // If several registration broadcasts were sent, the last one is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                register = sent;
            }
        }
        assertNotNull("no registration sent to WeChat", register);
        // The message content must name the app id the SDK was set up with.
        assertEquals("weixin://registerapp?appid=wx_test_appid", register.getStringExtra("_mmessage_content"));
    }
}
