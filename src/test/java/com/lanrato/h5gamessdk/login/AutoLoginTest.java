/*
 * Checks login from a token stored on the device: after one login, the next sqSDKLogin makes one
 * check_pst call and no act_login, and gives the game the account. Once app_pst is overwritten
 * with a token the server rejects, the same call shows the server's message, keeps the account
 * page open with the saved name filled in and gives the game no code.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import org.junit.Test;

public class AutoLoginTest extends SdkTestCase {

    @Test
    public void storedTokenLogsInWithoutTyping() {
        init();
        loginNewAccount("auto01", "auto01pass");
        idleFor(600);

        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        SDKLoginActivity login = startedActivity(SDKLoginActivity.class);
        waitForCode(result, 10000);
        assertEquals("auto01", result.data.getString("login_account"));
        assertEquals(1, server.calls("api-login", "check_pst").size());
        assertTrue(server.calls("api-login", "act_login").isEmpty());
        assertTrue(login.isFinishing());

        // a token the server no longer knows: back to the account page
        ApplicationPrefUtils.setString(game, "app_pst", "expired-token");
        idleFor(600);
        result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        login = startedActivity(SDKLoginActivity.class);
        waitForCalls("api-login", "check_pst", 2);
        waitFor("server message", () -> "登录已失效，请重新登录".equals(toast()));
        assertEquals("auto01", text(login, "et_login"));
        // An empty codes list means the game's callback was never called for the rejected token.
        assertTrue(result.codes.isEmpty());
        assertFalse(login.isFinishing());
    }
}
