package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.junit.Test;

import server.StandInServer;

/** What GameSDKApplication.onCreate (run by Robolectric before the test) sets up. */
public class AppStartTest extends SdkTestCase {

    @Test
    public void applicationStartSetsTheSdkUp() throws Exception {
        assertEquals(Constant.INIT_URL, UrlManager.getInstance().getUrlByName("INIT_URL"));
        String notLogin = SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN");
        assertEquals("您还没有登录", game.getString(ResourceMan.getStringId(game, notLogin)));

        // device and game values, from the tests' game.cfg and channel.cfg
        UserInformation info = UserInformation.getInstance();
        assertEquals("1001", info.getAppid());
        assertEquals("h5_63_37cs_cpt_tyyzj", info.getData_referer());
        assertEquals("default", info.getData_referer_param());
        assertEquals("sdk_default", info.getData_publish_platform());
        assertFalse(info.getData_device_code().isEmpty());
        assertEquals(Build.MODEL, info.getData_phone_model());

        // analytics (its referer is the one analytics is kept for) and push got their keys
        assertArrayEquals(new String[]{"test_push_key", "h5_63_37cs_cpt_tyyzj", "test_push_secret"},
                UMConfigure.inits.get(0));
        assertArrayEquals(new String[]{"test_analysis_key", "h5_63_37cs_cpt_tyyzj-default", "test_analysis_secret"},
                UMConfigure.inits.get(1));
        assertEquals(MobclickAgent.EScenarioType.E_UM_NORMAL, MobclickAgent.scenarioType);

        // push registered: the device token reaches the server, then the heartbeat every 60 s
        waitForCalls("app-messagepush", "userpush", 1);
        StandInServer.Call report = server.calls("app-messagepush", "userpush").get(0);
        assertEquals(PushAgent.deviceToken, report.form.get("device_token"));
        waitForCalls("app-messagepush", "heartbeat", 1);
        idleFor(59000);
        Thread.sleep(500); // time for a heartbeat sent too early to arrive
        assertEquals(1, server.calls("app-messagepush", "heartbeat").size());
        idleFor(1000);
        waitForCalls("app-messagepush", "heartbeat", 2);
        assertEquals(PushAgent.deviceToken, server.calls("app-messagepush", "heartbeat").get(1).form.get("device_token"));

        assertTrue(ThirdLoginManager.getInstance().isSupport());
    }
}
