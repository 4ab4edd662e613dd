/*
 * Declares the contract through which a host game forwards its Activity lifecycle callbacks,
 * activity results, new intents and permission results to the SDK. It also holds the constants
 * shared by SDK callers: the version string, game data key names, configuration file and key
 * names, data report type codes and user center type codes. SQGamesSDK implements it, and the host
 * is expected to call each method from the matching callback of its own Activity.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

public interface IGameSDK {

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "3.1.0";

    /**
     * Key names for game and role data values. DATATYPE pairs with the numeric DATA_TYPE_* codes
     * declared further down.
     */
    public static final String BALANCE = "balance";

    public static final String DATATYPE = "dataType";
    public static final String ROLELEVEL = "roleLevel";
    public static final String VIPLEVEL = "vipLevel";
    public static final String ROLEID = "roleId";

    public static final String ROLENAME = "roleName";

    public static final String SERVERID = "serverId";

    public static final String SERVERNAME = "serverName";

    // sdk配置key
    public static final String CONFIG_GAME_NAME = "game.cfg";
    /**
     * Keys read from the properties file named by CONFIG_GAME_NAME. SQGamesSDK.initSDKModel reads
     * the logo and guest keys with a default of "0" and treats any other non-empty value, such as
     * "1", as enabled.
     */
    public static final String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";
    public static final String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";
    public static final String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    public static final String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";
    public static final String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    public static final String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";
    public static final String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";
    public static final String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";
    public static final String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";

    /**
     * 渠道的配置文件
     */
    public static final String CONFIG_CHANNEL_NAME = "channel.cfg";
    /**
     * Kept with CONFIG_CHANNEL_NAME, so it is a channel configuration key, unlike the game.cfg
     * keys above.
     */
    public static final String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";

    /**
     * 数据上报接口type
     */
    public static final int DATA_TYPE_PRE_ENTER_GAME = 1000;
    /**
     * @Deprecated 不建议用，创建角色代替
     */
    @Deprecated
    public static final int DATA_TYPE_PRE_CREATE_ROLE = 1001;
    /**
     * Has the same value 1001 as the deprecated DATA_TYPE_PRE_CREATE_ROLE, so code comparing the
     * number cannot tell the two apart. The codes run from 1000 to 1004.
     */
    public static final int DATA_TYPE_SERVER_INFO = 1001;
    public static final int DATA_TYPE_CREATE_ROLE = 1002;
    public static final int DATA_TYPE_ENTER_GAME = 1003;
    public static final int DATA_TYPE_ROLE_UPDATE = 1004;


    /**用户中心*/
    public static final int USER_CENTER_TYPE_USER = 1;
    /**礼券中心*/
    public static final int USER_CENTER_TYPE_GIFT = 2;
    /**客服中心*/
    public static final int USER_CENTER_TYPE_SERVICE  = 3;

    /**
     * 生命周期：onCreate
     */
    void onCreate(Activity activity);

    /**
     * 生命周期：onStart
     */
    void onStart(Activity activity);

    /**
     * 生命周期：onRestart
     */
    void onRestart(Activity activity);

    /**
     * 生命周期：onResume
     */
    void onResume(Activity activity);

    /**
     * 生命周期：onPause
     */
    void onPause(Activity activity);

    /**
     * 生命周期：onStop
     */
    void onStop(Activity activity);

    /**
     * 生命周期：onDestory
     */
    void onDestroy(Activity activity);

    /**
     * 生命周期：onActivityResult
     *
     * @param activity
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 生命周期：onNewIntent
     *
     */
    void onNewIntent(Intent intent);

    /**
     * 生命周期：onRequestPermissionsResult
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
