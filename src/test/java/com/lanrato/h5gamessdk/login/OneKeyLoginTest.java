package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.carrier.onekey.OneKeyLoginActivity;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import org.junit.Test;

/** One-click (carrier) login: a new phone, a phone with an account, other ways and back. */
public class OneKeyLoginTest extends SdkTestCase {

    private static final String PHONE = "13700003333";
    private SDKLoginActivity login;

    @Test
    public void oneClickLoginAndItsFallbacks() {
        init();
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(PHONE);

        // a new phone: 20002 opens the code page for that number, the game hears nothing yet
        Result result = openOneClick();
        tap(startedActivity(OneKeyLoginActivity.class), "本机号码一键登录");
        waitForCalls("api-flash", "login", 1);
        waitFor("code page", () -> login.findViewById(ResourceMan.getResourceId(login, "tv_phone_num")) != null);
        assertTrue(text(login, "tv_phone_num").contains(PHONE));
        assertTrue(result.codes.isEmpty());
        click(login, "count_down_view");
        waitForCalls("api-phone_login", "act_send_phone_code", 1);
        type(login, "et_phone_code", server.lastSmsCode(PHONE));
        click(login, "btn_user_action");
        waitForCode(result, 10000);
        assertTrue(login.isFinishing());

        // the phone has an account now: one tap logs in
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
        result = openOneClick();
        tap(startedActivity(OneKeyLoginActivity.class), "本机号码一键登录");
        waitForCode(result, 10000);
        assertEquals(PHONE, result.data.getString("login_account"));
        assertTrue(login.isFinishing());

        // other ways (1013) and back (1011, after 500 ms) open the account pages: the phone page
        // (a phone login saves no account), offering the number seen before
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
        openOneClick();
        tap(startedActivity(OneKeyLoginActivity.class), "其他方式登录");
        assertEquals(PHONE, text(login, "et_phone"));
        assertEquals(View.VISIBLE, view(login, "tv_go_back").getVisibility());

        openOneClick();
        startedActivity(OneKeyLoginActivity.class).onBackPressed();
        idleFor(500);
        assertEquals(PHONE, text(login, "et_phone"));
        assertEquals(View.VISIBLE, view(login, "tv_go_back").getVisibility());
    }

    /** sqSDKLogin with the one-click page not shown yet. */
    private Result openOneClick() {
        idleFor(600);
        DBUtil.setBoolean(game, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", false);
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        login = startedActivity(SDKLoginActivity.class);
        return result;
    }

    /** Taps the stand-in carrier page's button with that text. */
    private static void tap(OneKeyLoginActivity page, String label) {
        ViewGroup root = (ViewGroup) page.findViewById(android.R.id.content);
        root = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((TextView) child).getText())) {
                child.performClick();
                idleFor(100);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
