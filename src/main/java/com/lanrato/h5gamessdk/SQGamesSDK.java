/*
 * Public facade the game calls for init, login, role reporting, payment, logout, exit, user
 * center, web pages and phone binding, and for forwarding the Activity lifecycle. Nearly every
 * call is passed on to one SQGamesSDKImpl created by the private constructor. A few lifecycle
 * hooks also toggle the float view, third-party reporting and data reporting managers, and
 * activity results go to ActivityResultManager. Init, login and pay first store the Activity as
 * the shared Context, both here and in SDKAppManager. sqSDKInit is where the guest and logo modes
 * are read from game.cfg and set on AccountManager.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

/**
 * SDK通信接口集合
 */
public class SQGamesSDK implements IGameSDK {

    public static final String TAG = "SQGamesSDK";
    private static SQGamesSDK instance = null;

    /**
     * Static, yet assigned in the instance constructor. Since that constructor runs only through
     * getInstance, there is one impl per singleton.
     */
    private static SQGamesSDKImpl h5gamessdkImpl = null;


    // 当前保存的Context
    private Context context = null;

    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static SQGamesSDK getInstance() {
        if (instance == null) {
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     *
     */
    public void sqSDKInit(Activity activity, BaseGameSDKCallback sdkInterface) {
        // Stores the Activity as the shared Context first, so initSDKModel and anything that reads
        // SDKAppManager see it.
        setContext(activity);
        // 初始化SDkModel
        try {
            // A failure while reading the config is only logged. sdkInit below still runs, with
            // AccountManager's guest and logo modes left as they were.
            initSDKModel(context);
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
        h5gamessdkImpl.sdkInit(activity, sdkInterface);
    }

    private void initSDKModel(Context context) {
        //是否开启游客登录
        Properties props = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME);
        // A missing key yields "0", which means off. Any other non-empty value turns guest mode
        // on, e.g. "1", or even "false", gives true.
        String hasGuestConfig = props.getProperty(
                IGameSDK.CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "0");
        Logger.d("parse hasGuestConfig:" + hasGuestConfig);
        if (!TextUtils.isEmpty(hasGuestConfig) && !"0".equals(hasGuestConfig)) {
            AccountManager.getInstance().setGuestModel(true);
        } else  {
            AccountManager.getInstance().setGuestModel(false);
        }
        String hasLogoConfig = props.getProperty(
                IGameSDK.CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "0");
        Logger.d("parse hasLogoConfig:" + hasLogoConfig);
        // Same rule as the guest flag: only an absent, empty or "0" value disables the logo.
        if (!TextUtils.isEmpty(hasLogoConfig) && !"0".equals(hasLogoConfig)) {
            AccountManager.getInstance().setLogoModel(true);
        } else {
            AccountManager.getInstance().setLogoModel(false);
        }
    }

    /**
     * SDK登录实现
     *
     */
    public void sqSDKLogin(Activity activity, BaseGameSDKCallback sdkInterface) {
        setContext(activity);
        // A repeat call inside SDKUtil's fast-click window returns here without calling the
        // callback, so the game gets no result for the dropped call. The Context was still updated
        // above.
        if (SDKUtil.isFastClick()) {
            return;
        }
        h5gamessdkImpl.sdkLogin(activity, sdkInterface);
    }

    /**
     * SDK游戏数据上报接口
     *
     * @param gamedata
     */
    public void sqSDKReportRoleInfo(Activity activity, Bundle gamedata) {
        // Unlike login and pay, this neither updates the Context nor filters fast repeats.
        h5gamessdkImpl.sdkReportRoleInfo(activity, gamedata);
    }

    /**
     * SDK支付接口
     *
     */
    public void sqSDKGamePay(Activity activity, String payinfo, BaseGameSDKCallback sdkInterface) {
        setContext(activity);
        // Same fast-click guard as login, so a second pay call within the window starts nothing
        // and gets no callback.
        if (SDKUtil.isFastClick()) {
            return;
        }
        h5gamessdkImpl.sdkGamePay(activity, payinfo, sdkInterface);
    }

    /**
     * 监听错误页面中登录按钮
     */
    public void sqSDKBackLoginViewListener(BaseGameSDKCallback sdkInterface) {
        h5gamessdkImpl.sdkBackLoginViewListener(sdkInterface);
    }

    /**
     * SQ log-out
     *
     */
    public void sqSDKLogout(Activity activity, BaseGameSDKCallback sdkInterface) {
        h5gamessdkImpl.sdkLogout(activity, sdkInterface);
    }

    /**
     * sqEXITSDK
     *
     */
    public void sqSDKExit(Activity activity, BaseGameSDKCallback sdkInterface) {
        h5gamessdkImpl.exit(activity, sdkInterface);
    }

    /**
     * 打开用户中心（用户信息、礼券、客服中心）
     */
    public void sqOpenUserCenter(Activity activity, int type) {
        h5gamessdkImpl.sdkOpenUserCenter(activity, type);
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle params) {
        // Bypasses the impl and opens the page directly through UrlManager.
        UrlManager.getInstance().startWebView(activity, url, title, params);
    }

    /**
     * 绑定手机号
     *
     * @param activity
     * @param sdkInterface
     */
    public void sqBindPhone(Activity activity, BaseGameSDKCallback sdkInterface) {
        h5gamessdkImpl.sqBindPhone(activity, sdkInterface);
    }

    /**
     * 生命周期 onCreate
     */
    @Override
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    /**
     * 生命工程 onStart
     */
    @Override
    public void onStart(Activity activity) {
        Logger.i("sdk onStart ~");
        h5gamessdkImpl.onStart(activity);

    }

    /**
     * 生命工程 onRestart
     */
    @Override
    public void onRestart(Activity activity) {
        Logger.i("sdk onRestart ~");
        h5gamessdkImpl.onRestart(activity);
    }

    /**
     * 生命工程 onResume
     */
    @Override
    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
        // Resume re-allows the float view and clears the report pause flag. onPause sets the
        // opposite, and onStop and onDestroy block the float view, which keeps these flags in step
        // with visibility.
        FloatViewManager.getInstance().setCanShowFloat(true);
        h5gamessdkImpl.onResume(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
        DataReportManager.getInstance().setGamePause(false);
    }

    /**
     * 生命工程 onPause
     */
    @Override
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onPause(activity);
        ThirdDataReportManager.getInstance(activity).onPause();
        DataReportManager.getInstance().setGamePause(true);
    }

    /**
     * 生命工程 onStop
     */
    @Override
    public void onStop(Activity activity) {
        Logger.i("sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onStop(activity);
    }

    /**
     * 生命工程 onDestroy
     */
    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false);
        Logger.i("sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }



    /**
     * 生命工程 onActivityResult
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is dropped. Only requestCode, resultCode and data reach
        // ActivityResultManager.
        Logger.i("sdk onActivityResult ~");
        // 交由ActivityResultManager分发处理
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only logs. The intent is not forwarded to the impl.
        Logger.i("sdk onNewIntent ~");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the request code. The permissions and grant results are ignored.
        Logger.i("sdk onRequestPermissionsResult,requestCode:" + requestCode);
    }

    /**
     * 展示浮标
     */
    public void displayFloatView(Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatView(Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }


    /**
     * 设置Context，并同步到SDKAppManager
     *
     * @param context
     */
    public void setContext(Context context) {
        // Keeps both copies in step, so code that reads SDKAppManager's context and callers of
        // getContext see the same Activity.
        this.context = context;
        SDKAppManager.getInstance().setContext(context);
    }

    /**
     * 获取SDK的Context对象
     */
    public Context getContext() {
        // Stays null until the first init, login or pay call, or a direct setContext call.
        return context;
    }
}
