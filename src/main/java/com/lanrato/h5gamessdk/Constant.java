/*
 * Holds the SDK's fixed endpoint addresses, web page addresses and key strings as compile-time
 * constants, and contains no logic. Most login, registration, guest and SMS endpoints are built by
 * appending a query path to HOSTS, and the help, real-name and pay pages by appending a path to
 * SDK_H5_URL, so changing either base moves every address built from it. Other endpoints, such as
 * initialization, payment result and the reporting addresses, are written out in full and do not
 * follow the bases. A few addresses already carry a query string or end in a question mark, so
 * parameters added to them must start with "&" or go straight after the mark. The class itself is
 * passed as a Class object to SDKAppManager.init at application start.
 */
package com.lanrato.h5gamessdk;

public final class Constant {

    public static final String TAG = "Constant";


    /**
     * These two pages sit on the same host as SDK_H5_URL but are written out in full rather than
     * built from it, so a change to SDK_H5_URL does not reach them.
     */
    public static final String FORGET_PWD = "https://h5.gamevendor.example/sdk_password.html";
    public static final String USER_AGREEMENT = "https://h5.gamevendor.example/sdk_agreement.html";

    /**
     * Must keep its trailing slash, because every endpoint built from it appends a path with no
     * leading slash, e.g. HOSTS + "index.php?c=api-login&a=act_login".
     */
    public static final String HOSTS = "https://mysdk.gamevendor.example/";
    // sdk初始化接口
    public static final String INIT_URL = "https://gameapi.gamevendor.example/index.php?c=app-pakageinfo";
    // 登录接口地址
    public static final String LOGIN_URL = HOSTS + "index.php?c=api-login&a=act_login";
    //第三方登录接口
    public static final String THRID_PART_LOGIN_URL = HOSTS + "oauth_api.php?action=act_login";

    /**
     * Phone-code login endpoint. Its code is sent through GET_SMS_CODE_URL, which is a separate
     * action of the same api-phone_login controller.
     */
    public static final String PHONE_LOGIN_URL = HOSTS + "index.php?c=api-phone_login&a=act_login";
    // 手机验证码登录的验证码发送接口
    public static final String GET_SMS_CODE_URL = HOSTS + "index.php?c=api-phone_login&a=act_send_phone_code";
    // 手机闪验登录的接口
    public static final String PHONE_SHANYAN_LOGIN_URL = HOSTS + "index.php?c=api-flash&a=login";

    //自动登录接口
    public static final String AUTO_LOGIN_URL = HOSTS + "index.php?c=api-login&a=check_pst";
    //检测账号是否存在

    public static final String CHECK_ACCOUNT_URL = HOSTS + "index.php?c=api-check&a=check_account";
    // 注册接口地址
    public static final String REGISTER_URL = HOSTS + "index.php?c=api-register&a=act_register";

    // 手机验证码接口
    public static final String CHECK_SMS_CODE_URL = HOSTS + "register.php?action=act_verify_phone";

    // 游客登录url
    public static final String GUEST_URL = HOSTS + "index.php?c=api-youke&a=act_try";

    /**
     * Guest check endpoint, a sibling action of GUEST_URL and GET_AUTOSET_ACCOUNT on the same
     * api-youke controller, so renaming that controller means updating all three.
     */
    public static final String GUEST_CHECK_URL = HOSTS + "index.php?c=api-youke&a=check_youke";

    // 获取自动注册账号
    public static final String GET_AUTOSET_ACCOUNT = HOSTS + "index.php?c=api-youke&a=get_account";

    //sdk网页基础链接 h5
    public static final String SDK_H5_URL = "https://h5.gamevendor.example";
    // SDK 客服帮助页面
    public static final String SDK_HELPER_URL = SDK_H5_URL + "/sdk_helper.html";
    // 竖版sdk客服页
    public static final String SDK_HELPER_URL_PORT = SDK_H5_URL + "/sdk_helper_vertical.html";
    // 手游客服 客户端获取用户信息页面
    public static final String SDK_KEFU_CONTROLLER_URL = "https://chatkf.gamevendor.example/controller/jump/index.php?action=yssdk_jump";

    //实名认证页面
    public static final String SDK_REALNAME_URL = SDK_H5_URL + "/sdk_realname.html";
    // SDK 获取充值中心链接
    public static final String SDK_PAY_URL = SDK_H5_URL + "/sdk_pay.html";
    // 获取支付结果
    public static final String SDK_PAY_RESULT_URL = "http://apipayh5.gamevendor.example/index.php?c=order_android_sdk&a=get_order_status";
    //分享券分享的网页链接
    public static final String WEB_VOUCHERS_SHARE_URL = "https://www.gamevendor.example/sdk/share.html";
    //SDK 获取可用代券数量接口
    public static final String URL_VOUCHERS_COUNT = "https://apipay.gamevendor.example/api.php?c=rebate&a=list";

    // 推啊效果上报接口
    public static final String DATA_TUIA_REPORT = "http://activity.tuia.cn/log/effect/v1?";

    //加密的key
    public static final String SCRETKEY = "YOUR_SECRET_KEY";


    /**
     * 数据上报 加密key
     */
    public static final String DATE_REPORT_KEY = "YOUR_DATA_REPORT_KEY";

    /**
     * 推流消息 设备token上报URL
     */
    public static final String PUSH_REPORT_DEVICE_TOKEN = "https://gameapi.gamevendor.example/?c=app-messagepush&a=userpush";

    /**
     * 推流消息 在线心跳上报地址
     */
    public static final String PUSH_HEART_BEAT = "https://gameapi.gamevendor.example/?c=app-messagepush&a=heartbeat";

    /**
     * 第一次上报数据
     */
    public static final String FIRST_REPORT = "http://a.clickdata.vendor-ads.example/controller/pt.php";

    /**
     * 第一次上报数据 2.0
     */
    public static final String FIRST_REPORT_V2 = "http://datain.data-platform.example/api/v1/gn/sqw/platform/startup?apikey=YOUR_API_KEY&id=21";

    /**
     * 在线时长上报
     */
    public static final String URL_TIME_ONLINE_INIT = "http://datain.data-platform.example/api/v1/gn/sqw/platform/online?apikey=YOUR_API_KEY&id=2";

    /**
     * 上报频率配置接口
     */
    public static final String URL_FREQUENCY_INIT = "http://gameapi.gamevendor.example/index.php?c=h5-showassistant&a=apptimerate";

    // 游戏预进入上报地址
    public static final String DATA_REPORT_PRE_ENTER_GAME_SERVER = "http://pushdata.gamevendor.example/?c=h5-entergame";

    // 角色创建上报
    public static final String DATA_REPORT_CREATE_ROLE = "http://pushdata.gamevendor.example/?c=h5-push&a=create_role";
    // 确认进入游戏上报
    public static final String DATA_REPORT_ENTER_GAME_SERVER = "http://pushdata.gamevendor.example/?c=h5-push&a=enter_game_server";
    // 进入游戏上报
    public static final String DATA_REPORT_ENTER_GAME = "http://pushdata.gamevendor.example/?c=h5-push&a=enter_game_after";
}
