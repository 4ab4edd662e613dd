/*
 * Covers the guest link on the account page. While the server allows guests, tapping it logs in a
 * new account that is not the saved one and closes the screen. After logout the server refuses
 * guests and the SDK is initialised again. Once the second check_youke has arrived and
 * KEY_LOGIN_HAS_GUEST is stored as false, the next login screen hides the link.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import org.junit.Test;

public class GuestLoginTest extends SdkTestCase {

    @Test
    public void guestLinkFollowsTheServersGuestCheck() {
        init();
        Result result = new Result();
        SDKLoginActivity login = accountPage("player01", "secret123", result);
        assertEquals(View.VISIBLE, view(login, "tv_go_guest_login").getVisibility());
        click(login, "tv_go_guest_login");
        waitForCode(result, 10000);
        String guest = result.data.getString("login_account");
        assertFalse(guest.isEmpty() || guest.equals("player01"));
        assertTrue(login.isFinishing());

        // the game starts again and the server no longer allows guests
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
        server.setGuestAllowed(false);
        SQGamesSDK.getInstance().sqSDKInit(game, new Result());
        waitForCalls("api-youke", "check_youke", 2);
        // Because the default is true, a missing key keeps the wait going, and it ends only once
        // false has been stored.
        waitFor("guest check", () -> !ApplicationPrefUtils.getBoolean(game, "KEY_LOGIN_HAS_GUEST", true));
        idleFor(600);
        SQGamesSDK.getInstance().sqSDKLogin(game, new Result());
        login = startedActivity(SDKLoginActivity.class);
        assertEquals(View.GONE, view(login, "tv_go_guest_login").getVisibility());
    }
}
