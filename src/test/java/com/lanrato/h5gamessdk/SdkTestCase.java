package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Base of the SDK's tests: the stand-in server on a free port with gamesdk.server pointing at it,
 * a game activity, and the player's actions (type, click, wait for the server's answer).
 * Each test class runs in a JVM of its own (see the pom): the SDK keeps its state in singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static StandInServer server;
    protected Activity game;

    @BeforeClass
    public static void startServer() {
        useServer(new StandInServer(0));
    }

    /** Replaces the running stand-in server with the given one. */
    protected static void useServer(StandInServer next) {
        if (server != null) {
            server.stop();
        }
        server = next.start();
        System.setProperty("gamesdk.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the program's own mark that the one-click page was shown once: the account pages open directly
        DBUtil.setBoolean(game, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", true);
    }

    /** A game callback that keeps what it is handed. */
    public static class Result implements BaseGameSDKCallback {
        public final List<Integer> codes = new ArrayList<Integer>();
        public Bundle data;
        public String msg;

        @Override
        public void onSuccess(int code, Bundle data) {
            codes.add(code);
            this.data = data;
        }

        @Override
        public void onFailure(int code, String msg) {
            codes.add(code);
            this.msg = msg;
        }
    }

    /** Runs the main looper until the condition holds; background requests get real time. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the stand-in server has had n calls to c / a. */
    protected static void waitForCalls(final String c, final String a, final int n) {
        waitFor(n + " calls to " + c + "/" + a, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls(c, a).size() >= n;
            }
        });
    }

    protected static void waitForCode(final Result result, final int code) {
        waitFor("code " + code, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.codes.contains(code);
            }
        });
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the SDK started last, created and resumed as the system would. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent;
        do { // skips the permission requests of sqSDKInit
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no activity started", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String idName) {
        View view = activity.findViewById(ResourceMan.getResourceId(activity, idName));
        assertNotNull(idName, view);
        return (T) view;
    }

    protected static void type(Activity activity, String idName, String text) {
        TextView field = view(activity, idName);
        field.setText(text);
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** sqSDKInit as a game calls it, then waits until this init's config reply is read. */
    protected Result init() {
        Result result = new Result();
        final FloatConfig before = InitConfigManager.getInstance().getFloatConfig();
        SQGamesSDK.getInstance().sqSDKInit(game, result);
        waitFor("the init config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InitConfigManager.getInstance().getFloatConfig() != before;
            }
        });
        idleFor(1000);
        return result;
    }

    /** sqSDKLogin, then a new account registered on the login screen; the login callback gets 10000. */
    protected Result loginNewAccount(String account, String password) {
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        SDKLoginActivity login = startedActivity(SDKLoginActivity.class);
        LoginManager.getInstance().register(login, account, "", "", "", password, new SDKCallback() {
            @Override
            public void onFinished(String data) {
            }

            @Override
            public void onFailure() {
            }
        });
        waitForCode(result, 10000);
        idleFor(1000);
        return result;
    }

    /** A returning player: a registered account saved on this device, logged out; sqSDKLogin opens the account page. */
    protected SDKLoginActivity accountPage(String account, String password, Result result) {
        loginNewAccount(account, password);
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
        idleFor(1000);
        SQGamesSDK.getInstance().sqSDKLogin(game, result);
        return startedActivity(SDKLoginActivity.class);
    }
}
