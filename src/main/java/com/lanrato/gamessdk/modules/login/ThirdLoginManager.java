/*
 * Wraps a one-click login service in a process-wide singleton. init reads ONE_KEY_LOGIN_APPID from
 * the assets file game.cfg and starts the service only when the value is set, storing the
 * service's answer in isSupport. login and clickEvent do nothing until that flag is true. login
 * opens the service's page and forwards its code and result to the most recently set
 * ThirdLoginCallBacK, or drops them when none is set. The callback is read only when the result
 * arrives, so it just has to be set by then.
 */
package com.lanrato.gamessdk.modules.login;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.carrier.onekey.OneKeyLoginService;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * 运营商一键登录（闪验）：game.cfg 配置 ONE_KEY_LOGIN_APPID 且服务启动后可用
 */
public class ThirdLoginManager {
    public static final String TAG = "ThirdLoginManager";
    private static final String KEY_ONE_KEY_LOGIN_APPID = "ONE_KEY_LOGIN_APPID";

    /**
     * Set by SDKLoginActivity: true while the login activity is stopped, that is while the
     * one-click page covers it.
     */
    public static boolean isShanYanLoginViewShowing = false;

    private static ThirdLoginManager instance;
    /**
     * Stays false until init gets a true answer from the service; a missing app id or an exception
     * leaves it false.
     */
    private boolean isSupport = false;
    /**
     * Only one listener is kept: setting another replaces it, and null makes results go unheard.
     */
    private ThirdLoginCallBacK thirdLoginCallBacK;

    public interface ThirdLoginCallBacK {
        /**
         * 1000 success (result is the login JSON), 1011 back, 1013 other ways, others failures.
         */
        void loginResult(int code, String result);
    }

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    private ThirdLoginManager() {
    }

    public void init(Application application) {
        try {
            Properties props = SDKUtil.readPropertites(application, "game.cfg");
            // A missing key and a missing game.cfg both read as empty, since readPropertites
            // returns empty Properties on failure. trim makes a blank value count as empty too.
            String appId = props.getProperty(KEY_ONE_KEY_LOGIN_APPID, "").trim();
            if (TextUtils.isEmpty(appId)) {
                Logger.i(TAG, "[" + KEY_ONE_KEY_LOGIN_APPID + "] is empty, one key login be ignore!");
                return;
            }
            isSupport = OneKeyLoginService.init(application, appId);
            Logger.i(TAG, "one key login init:" + isSupport);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "init error!");
        }
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBacK callBacK) {
        this.thirdLoginCallBacK = callBacK;
    }

    /**
     * Opens the one-click page; its answer reaches the ThirdLoginCallBacK.
     */
    public void login(Activity activity) {
        if (!isSupport) {
            Logger.e(TAG, "login, one key login not supported");
            return;
        }
        OneKeyLoginService.openLoginPage(activity, new OneKeyLoginService.ResultListener() {
            @Override
            public void onResult(int code, String result) {
                if (thirdLoginCallBacK != null) {
                    thirdLoginCallBacK.loginResult(code, result);
                }
            }
        });
    }

    /**
     * Reports a click event of the login pages to the one-click service.
     */
    public void clickEvent(Activity activity, String name, HashMap params) {
        if (isSupport) {
            OneKeyLoginService.onEvent(activity, name, params);
        }
    }
}
