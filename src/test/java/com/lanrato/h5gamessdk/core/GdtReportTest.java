/*
 * Checks that init hands the action id and secret to GDTAction, that onResume reports START_APP,
 * and that registering a new account adds REGISTER carrying the uid the login callback received.
 */
package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertEquals;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;

import java.util.Arrays;

/** The GDT ad reports, configured by the tests' game.cfg. */
public class GdtReportTest extends SdkTestCase {

    @Test
    public void gdtGetsTheAppStartAndTheNewAccount() throws Exception {
        init();
        assertEquals("test_action", GDTAction.actionId);
        assertEquals("test_secret", GDTAction.secretKey);

        SQGamesSDK.getInstance().onResume(game);
        assertEquals(Arrays.asList("START_APP"), GDTAction.actions);

        // The account is registered on the login screen, so REGISTER follows START_APP in the same
        // list.
        Result login = loginNewAccount("gdt01", "secret123");
        assertEquals(Arrays.asList("START_APP", "REGISTER"), GDTAction.actions);
        assertEquals(login.data.getString("uid"), GDTAction.actionParams.get(1).getString("uid"));
    }
}
