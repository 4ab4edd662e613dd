/*
 * Singleton that holds game and channel config, device values and login state for the rest of the
 * SDK. initCellPhoneInfo(Context) loads both config files and the device values. Until it runs,
 * the getters return "" (referer_param returns null, gameConfig an empty Properties). The
 * first-launch values and the login state are set from elsewhere through setters. isLogin and
 * mUser are set separately, so a user object can exist while isLogin is false. HttpRequestEntity
 * reads these values each time a request is built.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;
import android.os.Build;

import com.lanrato.h5gamessdk.IGameSDK;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

/**
 * 设备、游戏与渠道信息，以及当前登录用户（单例）。
 * 游戏值来自 assets/game.cfg，渠道值来自 assets/channel.cfg。
 */
public class UserInformation {

    /** game.cfg 中游戏id的键名 */
    public static final String CONFIG_KEY_GAME_ID = "GAME_ID";

    private static UserInformation instance;

    /**
     * Replaced as a whole by initCellPhoneInfo. getGameConfig returns this same object, so a
     * caller that edits it changes what later requests send.
     */
    private Properties gameConfig = new Properties();
    private String appid = "";
    private String data_publish_platform = "";
    private String data_referer = "";
    // Stays null when channel.cfg has no referer_param, as UmengAnalysisManager expects.
    private String data_referer_param;
    private String data_c_game_id = "";
    private String data_apps = "";
    private String data_device_code = "";
    private String data_imei = "";
    private String data_phone_model = "";
    private String data_phone_brand = "";
    /**
     * "0" until a caller sets the first-launch value.
     */
    private String data_is_first = "0";
    private String data_activation_time = "";
    private boolean isLogin = false;
    private SQUserInfo mUser;
    private long tcLoginTime = 0;

    private UserInformation() {
    }

    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (UserInformation.class) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    public void initCellPhoneInfo(Context context) {
        gameConfig = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME);
        // A game.cfg without GAME_ID gives an empty appid.
        appid = gameConfig.getProperty(CONFIG_KEY_GAME_ID, "");

        Properties channel = SDKUtil.readPropertites(context, IGameSDK.CONFIG_CHANNEL_NAME);
        data_referer = channel.getProperty("referer", "");
        data_referer_param = channel.getProperty("referer_param");
        data_c_game_id = channel.getProperty("c_game_id", "");
        data_publish_platform = channel.getProperty("publish_platform", "");
        data_apps = channel.getProperty("apps", "");

        // Device id from CommonUtils, read again on each call.
        data_device_code = CommonUtils.getUnionDeviceId(context);
        // No phone permission is asked for, so the IMEI is not read.
        data_imei = "";
        // Null build values become "", so requests never carry the text "null".
        data_phone_model = Build.MODEL == null ? "" : Build.MODEL;
        data_phone_brand = Build.BRAND == null ? "" : Build.BRAND;
        Logger.i("initCellPhoneInfo appid:" + appid + ",referer:" + data_referer + ",device:" + data_device_code);
    }

    /** game.cfg 的全部键值（未初始化时为空） */
    public Properties getGameConfig() {
        return gameConfig;
    }

    public String getAppid() {
        return appid;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public String getData_referer() {
        return data_referer;
    }

    public String getData_referer_param() {
        return data_referer_param;
    }

    public String getData_c_game_id() {
        return data_c_game_id;
    }

    public String getData_apps() {
        return data_apps;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public String getData_imei() {
        return data_imei;
    }

    public String getData_phone_model() {
        return data_phone_model;
    }

    public String getData_phone_brand() {
        return data_phone_brand;
    }

    public String getData_is_first() {
        return data_is_first;
    }

    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public String getData_activation_time() {
        return data_activation_time;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    /**
     * Set only by setLogin; it is not derived from mUser.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /** Never null: an empty SQUserInfo stands for "no user". */
    public SQUserInfo getmUser() {
        if (mUser == null) {
            mUser = new SQUserInfo();
        }
        return mUser;
    }

    public void setmUser(SQUserInfo mUser) {
        this.mUser = mUser;
    }

    public long getTcLoginTime() {
        return tcLoginTime;
    }

    public void setTcLoginTime(long tcLoginTime) {
        this.tcLoginTime = tcLoginTime;
    }
}
