/*
 * Fetches the SDK's init config from the URL named INIT_URL, sending ajax=1 on top of the common
 * request parameters. A reply with code 1 and a data object goes to parseConfig, which builds a
 * new FloatConfig, stores the two real-name flags and assigns the float menu index statics. Any
 * other reply, or an error, leaves the earlier state as it was. showRealNameAuthDialog reads the
 * flags, so until a good reply arrives both are false and it reports that no check is needed.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

/**
 * SDK初始化配置：向 INIT_URL 取浮标菜单配置与实名认证开关。
 */
public class InitConfigManager {

    private static final String TAG = "InitConfigManager";
    private static InitConfigManager instance;

    /**
     * Replaced as a whole by parseConfig, never changed in place.
     */
    private FloatConfig floatConfig = new FloatConfig();
    /**
     * Both flags stay false until a reply with code 1 arrives.
     */
    private boolean realNameLogin = false;
    private boolean realNamePay = false;

    private InitConfigManager() {
    }

    public static InitConfigManager getInstance() {
        if (instance == null) {
            synchronized (InitConfigManager.class) {
                if (instance == null) {
                    instance = new InitConfigManager();
                }
            }
        }
        return instance;
    }

    /** Defaults (no optional menu item) until the INIT_URL reply arrives. */
    public FloatConfig getFloatConfig() {
        return floatConfig;
    }

    public void init(Activity activity) {
        DataCallback dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.i(TAG, "init config:" + result);
                JSONObject data = result.optJSONObject("data");
                // optInt gives 0 for a missing code, so a reply without code is ignored as a
                // failure.
                if (result.optInt("code") != 1 || data == null) {
                    return;
                }
                parseConfig(data);
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e(TAG, "init config error:" + errorMsg);
            }
        };
        // The bundle is added after the common parameters, so its keys win on a clash.
        Bundle bundle = new Bundle();
        bundle.putString("ajax", "1");
        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("INIT_URL"), activity, entity, false));
    }

    private void parseConfig(JSONObject data) {
        // Filled in fully before the assignment to floatConfig at the end of this method.
        FloatConfig config = new FloatConfig();
        // Missing keys fall back: the float shows, side 1, y 5. Every optional item is off (optInt
        // gives 0) and every url is "".
        config.setShowFloat(data.optInt("float_show", 1) == 1);
        config.setFloatSide(data.optInt("float_side", 1));
        config.setFloatY(data.optInt("float_y", 5));
        config.setFloatShowActivity(data.optInt("float_activity") == 1);
        config.setFloatActivityUrl(data.optString("float_activity_url"));
        config.setFloatShowWelfares(data.optInt("float_welfare") == 1);
        config.setFloatWalfaresQRcodeUrl(data.optString("float_welfare_url"));
        config.setFloatShowBBS(data.optInt("float_bbs") == 1);
        config.setFloatBbsUrl(data.optString("float_bbs_url"));
        config.setFloatShowShare(data.optInt("float_share") == 1);
        config.setFloatShareQrcodeUrl(data.optString("float_share_url"));
        config.setFloatShowWX(data.optInt("float_wx") == 1);
        config.setFloatWXUrl(data.optString("float_wx_url"));
        // A missing key counts as off, since optInt gives 0.
        realNameLogin = data.optInt("realname_login") == 1;
        realNamePay = data.optInt("realname_pay") == 1;

        // The fixed items hold 0..3; switched-on items follow from 4 in FloatDialog's order, so
        // each index equals the item's position in the filtered, sorted menu.
        int next = 4;
        // For example, with activity off, welfare on, bbs on, share off and wx on, FULI is 4, BBS
        // 5, WX 6, and ACTIVE and SHARE are -1. WX takes next without incrementing, as it is the
        // last.
        FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = config.isFloatShowActivity() ? next++ : -1;
        FloatMenuItem.FLOAT_MENU_INDEX_FULI = config.isFloatShowWelfares() ? next++ : -1;
        FloatMenuItem.FLOAT_MENU_INDEX_BBS = config.isFloatShowBBS() ? next++ : -1;
        FloatMenuItem.FLOAT_MENU_INDEX_SHARE = config.isFloatShowShare() ? next++ : -1;
        FloatMenuItem.FLOAT_MENU_INDEX_WX = config.isFloatShowWX() ? next : -1;
        floatConfig = config;
        Logger.d(TAG, config.toString());
    }

    /**
     * Opens the real-name page when the config asks for it at this moment (after login or after
     * pay) and the logged-in user is not adult. callback (may be null): onFinished(url) when the
     * page opened, onFinished("") when no check is needed, onFailure() when it could not open.
     */
    public void showRealNameAuthDialog(boolean afterLogin, SDKCallback callback) {
        // afterLogin picks which flag applies: realname_login or realname_pay.
        boolean required = afterLogin ? realNameLogin : realNamePay;
        UserInformation info = UserInformation.getInstance();
        // No page opens if the flag is off, nobody is logged in, or the user is adult. getmUser
        // never returns null, so this check cannot fail on a missing user.
        if (!required || !info.isLogin() || info.getmUser().isAdult()) {
            if (callback != null) {
                callback.onFinished("");
            }
            return;
        }
        try {
            // The page address is SDK_REALNAME_URL with whatever appendParams2WebUrl adds for this
            // context.
            Context context = SDKAppManager.getInstance().getContext();
            String url = UrlManager.getInstance().appendParams2WebUrl(context,
                    UrlManager.getInstance().getUrlByName("SDK_REALNAME_URL"));
            UrlManager.getInstance().startDialogWebView("实名认证", url);
            if (callback != null) {
                callback.onFinished(url);
            }
        } catch (Exception e) {
            Logger.e(TAG, "showRealNameAuthDialog fail:" + e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
