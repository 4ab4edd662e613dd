package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertEquals;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;

import org.junit.Test;

import java.util.Map;

/** After sqSDKInit the online time is reported at the server's rate while the game runs. */
public class OnlineTimeTest extends SdkTestCase {

    private static final String ONLINE = "/api/v1/gn/sqw/platform/online";

    @Test
    public void onlineTimeIsReportedAtTheServersRateExceptWhilePaused() throws Exception {
        server.setOnlineRate(30);
        SQGamesSDK.getInstance().sqSDKInit(game, new Result());
        waitForCalls("h5-showassistant", "apptimerate", 1);
        long asked = System.currentTimeMillis();
        // let the rate's reply come back; the shadow clock stays put meanwhile
        waitFor("rate reply", () -> System.currentTimeMillis() - asked > 500);

        idleFor(29000);
        Thread.sleep(500); // time for a request sent too early to arrive
        assertEquals(0, server.callsToPath(ONLINE).size());
        idleFor(1000);
        waitFor("first online report", () -> server.callsToPath(ONLINE).size() == 1);
        Map<String, String> report = server.callsToPath(ONLINE).get(0).form;
        assertEquals("30", report.get("online_time"));
        assertEquals("online", report.get("ACTION"));

        SQGamesSDK.getInstance().onPause(game);
        idleFor(90000);
        Thread.sleep(500);
        assertEquals("reported while paused", 1, server.callsToPath(ONLINE).size());

        SQGamesSDK.getInstance().onResume(game);
        idleFor(30000);
        waitFor("report after resume", () -> server.callsToPath(ONLINE).size() == 2);
        assertEquals(report.get("guid"), server.callsToPath(ONLINE).get(1).form.get("guid"));
    }
}
