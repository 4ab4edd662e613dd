/*
 * Runs sqSDKInit against the test server. It checks the activation report, the float-menu config,
 * the guest flag and app pay. Then a second init runs whose guest check the server refuses.
 */
package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;

import org.junit.Test;

import java.util.Map;

/** sqSDKInit. */
public class SdkInitTest extends SdkTestCase {

    @Test
    public void initReportsActivationLoadsTheConfigAndChecksGuests() {
        // Switching float_bbs off before init leaves the BBS as the one menu item excluded from
        // the numbering checked below.
        server.setInitValue("float_bbs", 0);
        Result result = init();
        assertEquals(10000, (int) result.codes.get(0));

        // activation: a first launch, signed for the data platform
        waitFor("activation", () -> server.callsToPath("/api/v1/gn/sqw/platform/startup").size() == 1);
        Map<String, String> startup = server.callsToPath("/api/v1/gn/sqw/platform/startup").get(0).form;
        assertEquals("1", startup.get("is_first"));
        // The sign is the MD5 of the sent time followed by DATE_REPORT_KEY, so it is recomputed
        // from the form's own time field rather than the local clock.
        assertEquals(CommonUtils.getMd5EncryptionStr(startup.get("time") + Constant.DATE_REPORT_KEY), startup.get("sign"));

        FloatConfig config = InitConfigManager.getInstance().getFloatConfig();
        assertTrue(config.isShowFloat());
        assertEquals(server.getBaseUrl() + "/h5/share.html", config.getFloatShareQrcodeUrl());
        assertFalse(config.isFloatShowBBS());
        // the switched-on items take 4, 5, ... in the menu's order; the one off is -1
        assertEquals(4, FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE);
        assertEquals(5, FloatMenuItem.FLOAT_MENU_INDEX_FULI);
        assertEquals(-1, FloatMenuItem.FLOAT_MENU_INDEX_BBS);
        assertEquals(6, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
        assertEquals(7, FloatMenuItem.FLOAT_MENU_INDEX_WX);

        // The flag is polled because the guest check's reply arrives on a background request after
        // init has already returned.
        waitFor("guest check saved", () -> ApplicationPrefUtils.getBoolean(game, "KEY_LOGIN_HAS_GUEST", false));

        assertTrue(PayManager.getInstance().isSupportAppPay());
        assertEquals("wx_test_appid", PayManager.APP_ID);

        // the next start, when the server no longer allows guests
        server.setGuestAllowed(false);
        SQGamesSDK.getInstance().sqSDKInit(game, new Result());
        // Two check_youke calls, one per init, show the second init asked the server again instead
        // of relying on the saved true.
        waitForCalls("api-youke", "check_youke", 2);
        // The default of true means the wait passes only once false is actually stored, not merely
        // when the key is absent.
        waitFor("no guest saved", () -> !ApplicationPrefUtils.getBoolean(game, "KEY_LOGIN_HAS_GUEST", true));
    }
}
