/*
 * Walks a first-time player through phone login; with nothing saved it starts on the phone page.
 * An empty number and a ten-digit number are rejected with toasts and send no code. A valid number
 * gets an SMS code from the server and swaps in the code page, which shows the number. A wrong
 * code shows the server's message and keeps the screen open, and the right one gives the game the
 * phone number as login_account and a non-empty uid.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.view.CountDownView;

import org.junit.Test;

/** No saved account: the phone page (5), then the code page (50). */
public class PhoneLoginTest extends SdkTestCase {

    /**
     * Eleven digits; the rejected input is the same number without its last digit.
     */
    private static final String PHONE = "13800001111";

    @Test
    public void newPlayerLogsInWithPhoneAndCode() {
        init();
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        final SDKLoginActivity login = startedActivity(SDKLoginActivity.class);

        click(login, "btn_user_action");
        assertEquals("手机号不能为空", toast());
        type(login, "et_phone", "1380000111");
        click(login, "btn_user_action");
        assertEquals("请输入正确的11位手机号", toast());
        assertTrue(server.calls("api-phone_login", "act_send_phone_code").isEmpty());

        type(login, "et_phone", PHONE);
        click(login, "btn_user_action");
        waitFor("code page", () -> login.findViewById(ResourceMan.getResourceId(login, "et_phone_code")) != null);
        assertNotNull(server.lastSmsCode(PHONE));
        assertTrue(text(login, "tv_phone_num").contains(PHONE));
        // isSendCodeValid is static and is false once a code has been sent, so its value is shared
        // by the whole process.
        assertFalse(CountDownView.isSendCodeValid);

        type(login, "et_phone_code", "00000");
        click(login, "btn_user_action");
        waitFor("server message", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, "et_phone_code", server.lastSmsCode(PHONE));
        click(login, "btn_user_action");
        waitForCode(result, 10000);
        assertEquals(PHONE, result.data.getString("login_account"));
        assertFalse(result.data.getString("uid").isEmpty());
        assertTrue(login.isFinishing());
    }
}
