/*
 * The first test registers reg01 and expects a login result for the game, a saved account and a
 * REGISTER action. Registering the same name again brings the server's taken-name toast and no
 * second result. checkAccount then tells a free name from a taken one, and a generated account
 * comes with an eight-character password and a name the server reports free. The second test sends
 * an SMS code, then expects checkSMSCode to fail on a wrong code and answer on the server's code.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Test;

/** Registration and the code check: manager calls that no screen leads to. */
public class RegisterTest extends SdkTestCase {

    private SDKLoginActivity login;

    @Test
    public void registerCheckAccountAndGeneratedAccount() throws Exception {
        init();
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        // register needs an Activity; the login screen opened by sqSDKLogin supplies it, and a
        // successful registration reaches result through it.
        login = startedActivity(SDKLoginActivity.class);
        LoginManager.getInstance().register(login, "reg01", "", "", "", "reg01pass", new Answer());
        waitForCode(result, 10000);
        assertEquals("reg01", result.data.getString("login_account"));
        assertEquals("reg01", AccountManager.getInstance().getAccountsList(login).get(0).getName());
        // request_type "1": reported as a new account
        assertTrue(GDTAction.actions.contains(ActionType.REGISTER));

        LoginManager.getInstance().register(login, "reg01", "", "", "", "reg01pass", new Answer());
        waitForCalls("api-register", "act_register", 2);
        waitFor("server message", () -> "该账号已被注册".equals(toast()));
        // The failed duplicate must not call the game's callback, so the code count stays at one.
        assertEquals(1, result.codes.size());

        assertEquals(1, checkAccount("free01"));
        assertEquals(0, checkAccount("reg01"));

        Answer generated = new Answer();
        LoginManager.getInstance().getAutoSetAccount(login, generated);
        waitFor("generated account", () -> generated.data != null);
        JSONObject account = new JSONObject(generated.data);
        assertEquals(8, account.getString("password").length());
        // The generated name gets the same "free" answer as an unused name.
        assertEquals(1, checkAccount(account.getString("account")));
    }

    @Test
    public void checkSmsCodeTellsRightFromWrong() {
        final String phone = "13600004444";
        // No login screen is needed here, because the code calls take the game Activity directly.
        CodeManager.getInstance().getSMSCode(game, "", phone, new Answer());
        waitForCalls("api-phone_login", "act_send_phone_code", 1);

        Answer wrong = new Answer();
        CodeManager.getInstance().checkSMSCode(game, "00000", phone, wrong);
        waitFor("wrong code", () -> wrong.failed);
        assertEquals("验证码错误", toast());

        Answer right = new Answer();
        CodeManager.getInstance().checkSMSCode(game, server.lastSmsCode(phone), phone, right);
        waitFor("right code", () -> right.data != null);
        assertFalse(right.failed);
    }

    /** The server's code for this account name: 1 free, 0 taken. */
    private int checkAccount(String name) throws Exception {
        Answer answer = new Answer();
        LoginManager.getInstance().checkAccount(login, name, answer);
        waitFor("check " + name, () -> answer.data != null);
        return new JSONObject(answer.data).getInt("code");
    }

    /**
     * Records what the manager reports. data becomes non-null on success, with a null reply stored
     * as "" so that waiting for non-null still ends; failed becomes true on failure. The fields
     * are volatile so that writes from another callback thread are seen by waitFor's polling.
     */
    private static class Answer implements SDKCallback {
        volatile String data;
        volatile boolean failed;

        @Override
        public void onFinished(String data) {
            this.data = data == null ? "" : data;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }
}
