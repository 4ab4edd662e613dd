/*
 * Logs in from the account page with a saved account. An empty password gets a toast, and a wrong
 * one reaches act_login and leaves the screen open with the server's message. The right one gives
 * the game login_account and a non-empty uid, closes the screen and keeps the account first in the
 * saved list.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;

import org.junit.Test;

public class AccountLoginTest extends SdkTestCase {

    @Test
    public void savedAccountLogsInWithItsPassword() {
        init();
        Result result = new Result();
        SDKLoginActivity login = accountPage("player01", "secret123", result);
        assertEquals("player01", text(login, "et_login"));

        type(login, "et_login_pwd", "");
        click(login, "btn_user_action");
        assertEquals("密码不能为空", toast());

        type(login, "et_login_pwd", "wrong-pass");
        click(login, "btn_user_action");
        waitForCalls("api-login", "act_login", 1);
        // The server's reply arrives asynchronously, so the toast is polled rather than read once.
        waitFor("server message", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, "et_login_pwd", "secret123");
        click(login, "btn_user_action");
        waitForCode(result, 10000);
        assertEquals("player01", result.data.getString("login_account"));
        assertFalse(result.data.getString("uid").isEmpty());
        assertTrue(login.isFinishing());
        assertEquals("player01", AccountManager.getInstance().getAccountsList(login).get(0).getName());
    }
}
