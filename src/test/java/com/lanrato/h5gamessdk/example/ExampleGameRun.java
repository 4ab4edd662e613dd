package com.lanrato.h5gamessdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric against the stand-in server and prints what the SDK
 * hands back to the game: mvn -q test -Dtest=ExampleGameRun
 */
public class ExampleGameRun extends SdkTestCase {

    @Test
    public void playerLogsInAndEntersTheGame() {
        System.out.println("[run] stand-in server at " + server.getBaseUrl());

        // First session: the player registers demo_player on this device, plays, logs out.
        ActivityController<ExampleGameActivity> first = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        SDKLoginActivity login = startedActivity(SDKLoginActivity.class);
        System.out.println("[run] registering demo_player");
        LoginManager.getInstance().register(login, "demo_player", "", "", "", "demo123456", new SDKCallback() {
            @Override
            public void onFinished(String data) {
            }

            @Override
            public void onFailure() {
            }
        });
        waitForCalls("h5-push", "enter_game_after", 1);
        idleFor(3000);
        SQGamesSDK.getInstance().sqSDKLogout(first.get(), new ExampleGameActivity.Printer("logout"));
        first.pause().stop().destroy();

        // Second session: the login screen shows the saved account; the player types and logs in.
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        login = startedActivity(SDKLoginActivity.class);
        System.out.println("[run] player types demo_player and its password, presses login");
        type(login, "et_login", "demo_player");
        type(login, "et_login_pwd", "demo123456");
        click(login, "btn_user_action");
        waitForCalls("h5-push", "enter_game_after", 2);
        assertTrue(login.isFinishing());
        assertEquals("demo_player", server.calls("api-login", "act_login").get(0).form.get("login_account"));
        System.out.println("[run] role report reached the server: " + server.calls("h5-push", "enter_game_after").get(1).form.get("roleName"));
    }
}
