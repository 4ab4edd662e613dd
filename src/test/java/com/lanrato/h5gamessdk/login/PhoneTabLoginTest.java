/*
 * Exercises the phone tab inside the account page. That tab has its own fields and sends the code
 * from the countdown view rather than the main button. A ten-digit number is rejected with a toast
 * and no send request. A valid one sends act_send_phone_code and clears the countdown flag, after
 * which the server's code and the main button log in with the phone number as login_account.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.view.CountDownView;

import org.junit.Test;

/** The account page's phone tab: its own send-code and login path. */
public class PhoneTabLoginTest extends SdkTestCase {

    private static final String PHONE = "13900002222";

    @Test
    public void phoneTabSendsCodeAndLogsIn() {
        init();
        Result result = new Result();
        SDKLoginActivity login = accountPage("tab01", "tab01pass", result);
        click(login, "layout_login_switch_nav_index_phone");
        // Idles so the tab switch has shown the phone fields before the test types into them.
        idleFor(300);

        type(login, "et_login_phone", "1390000222");
        click(login, "count_down_view");
        assertEquals("请输入正确的11位手机号", toast());
        assertTrue(server.calls("api-phone_login", "act_send_phone_code").isEmpty());

        type(login, "et_login_phone", PHONE);
        click(login, "count_down_view");
        waitForCalls("api-phone_login", "act_send_phone_code", 1);
        waitFor("countdown", () -> !CountDownView.isSendCodeValid);

        type(login, "et_login_phone_code", server.lastSmsCode(PHONE));
        click(login, "btn_user_action");
        waitForCode(result, 10000);
        assertEquals(PHONE, result.data.getString("login_account"));
        assertFalse(result.data.getString("uid").isEmpty());
        assertTrue(login.isFinishing());
    }
}
