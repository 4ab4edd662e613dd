/*
 * Logs in a fresh account, then reports one role for each dataType. It checks which server address
 * each report reaches and which events reach AppLogNewUtils. Each role's level equals its
 * dataType, so a recorded form or event parameter shows which report produced it.
 */
package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.ss.android.common.lib.AppLogNewUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import server.StandInServer;

/** sqSDKReportRoleInfo for each dataType, with the third-party (JRTT) reports. */
public class RoleReportTest extends SdkTestCase {

    @Test
    public void eachDataTypeReachesItsAddressWithTheRoleAndTheUser() throws Exception {
        init();
        Result login = loginNewAccount("role01", "secret123");
        waitForCalls("h5-entergame", null, 1); // the login's own 1000 report

        // 1004 is sent before 1003. Below, 1004 must reach no server address but must still yield
        // an update_level event carrying its level.
        for (int type : new int[]{1000, 1001, 1002, 1004, 1003}) {
            SQGamesSDK.getInstance().sqSDKReportRoleInfo(game, role(type));
        }
        // The game's 1000 report goes to h5-entergame with no a value, after the one the login
        // sent, hence n = 2.
        assertRoleReport("h5-entergame", null, 2, "1000", login);
        assertRoleReport("h5-push", "enter_game_server", 1, "1001", login);
        assertRoleReport("h5-push", "create_role", 1, "1002", login);
        assertRoleReport("h5-push", "enter_game_after", 1, "1003", login);
        Thread.sleep(500); // time for a 1004 report, if one was sent, to arrive
        // Every recorded call is scanned, whatever its address, for a dataType of 1004.
        for (StandInServer.Call call : server.calls()) {
            assertNotEquals("1004 reached the server: " + call, "1004", call.form.get("dataType"));
        }

        // Only 1002 and 1004 produce events, and in report order; 1000, 1001 and 1003 produce
        // none.
        assertEquals(Arrays.asList("create_gamerole", "update_level"), AppLogNewUtils.eventNames);
        assertEquals("r1", AppLogNewUtils.eventParams.get(0).getString("gamerole_id"));
        assertEquals("1004", AppLogNewUtils.eventParams.get(1).getString("level"));
    }

    /** The role's values; the level tells the dataType apart. */
    private static Bundle role(int type) {
        Bundle role = new Bundle();
        role.putInt("dataType", type);
        role.putString("roleId", "r1");
        role.putString("roleName", "勇者");
        role.putString("roleLevel", String.valueOf(type));
        role.putString("serverId", "s9");
        role.putString("serverName", "九区");
        return role;
    }

    /** The n-th call to c / a is the role report of that dataType, for the logged-in user. */
    private static void assertRoleReport(String c, String a, int n, String type, Result login) {
        waitForCalls(c, a, n);
        // n counts from 1, so the n-th call sits at index n - 1.
        Map<String, String> form = server.calls(c, a).get(n - 1).form;
        assertEquals(type, form.get("dataType"));
        assertEquals("勇者", form.get("roleName"));
        assertEquals("九区", form.get("serverName"));
        assertEquals(login.data.getString("uid"), form.get("uid"));
        assertEquals("role01", form.get("login_account"));
    }
}
