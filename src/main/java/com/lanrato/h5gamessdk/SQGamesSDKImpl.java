/*
 * Implements the game-facing SDK calls. Each call first stores the game's callback in
 * CallbackManager under its own key (1 init, 2 login, 4 logout, 5 pay, 6 back-login view, 7 bind
 * phone), then hands the work to singleton managers or opens SDK screens. Login opens
 * SDKLoginActivity. Payment builds a pay URL and passes it to PayManager. Role data is routed to
 * DataReportManager and ThirdDataReportManager. The lifecycle hooks show the float view on resume,
 * hide it on pause and stop the ping on destroy.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.GDTReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.ExitDialog;
import com.lanrato.h5gamessdk.view.LogoutDialog;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

/**
 * SDK 接口实现类
 */
public class SQGamesSDKImpl  {

    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();
    //游戏订单数据

    protected static String payDataInfo;


    /**
     * SDK 初始化
     * @param activity
     * @param gameSDKCallback
     */
    public void sdkInit(Activity activity, BaseGameSDKCallback gameSDKCallback) {

        CallbackManager.getInstance().setCallback(1, gameSDKCallback);
        UserInformation.getInstance().initCellPhoneInfo(activity);
         SDKTrackerManager.getInstance(activity).init();

        // SDK 初始化成功之后回调
        gameSDKCallback.onSuccess(10000, new Bundle());

        // Success (code 10000) has already been reported before this and the remaining setup steps
        // run, so the game sees init success even if one of them throws. Only the notch and
        // permission steps below are wrapped in try/catch.
        InitConfigManager.getInstance().init(activity);

        // 初始化第三方上报SDK
        ThirdDataReportManager.getInstance(activity).init();

        // 初始化支付
        PayManager.getInstance().init(activity);

        // 优量汇SDK初始化
        GDTReportManager.getInstance().initInOncreate(activity);

         //对游戏登陆判断是否存在老用户信息
         LoginManager.getInstance().checkGuest(activity, null);

        // Notch detection and permission setup each have their own try block, so a failure in one
        // neither skips the other nor reaches the game.
        try {
            NotchScreenManager.getInstance(activity).initCheckNotchScreen(activity);
            Logger.i("检测结果：是否刘海屏：" + NotchScreenManager.getInstance(activity).isNotch());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PermissionManager.getInstance(activity).initPermissions(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 游戏登录
     * @param activity
     * @param gameSDKCallback
     */
    public void sdkLogin(Activity activity, BaseGameSDKCallback gameSDKCallback) {

        CallbackManager.getInstance().setCallback(2, gameSDKCallback);
        // A stored "app_pst" token decides the mode. An empty token opens the normal login screen.
        // Otherwise the screen gets hasLogin=true plus the saved display account, so it tries an
        // automatic login.
        String userToken = ApplicationPrefUtils.getString(activity, "app_pst", "");
        if (StringVerifyUtil.isEmpty(userToken)) {
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            activity.startActivity(intent);
        } else {
            String account = ApplicationPrefUtils.getString(activity, "SHOW_ACCOUNT", "");
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            intent.putExtra("hasLogin",true);
            intent.putExtra("userName",account);
            activity.startActivity(intent);
        }
    }

    /**
     * SDK SDK后台登录页面操作回调
     * @param gameSDKCallback
     */
    public void sdkBackLoginViewListener(BaseGameSDKCallback gameSDKCallback) {

        CallbackManager.getInstance().setCallback(6, gameSDKCallback);
    }

    /**
     * SDK 支付
     * @param activity
     * @param payDataInfo
     * @param gameSDKCallback
     */
    public void sdkGamePay(Activity activity, final String payDataInfo,
                           BaseGameSDKCallback gameSDKCallback) {

        CallbackManager.getInstance().setCallback(5, gameSDKCallback);

        // 支付数据解码
        this.payDataInfo = payDataInfo;

        // If the argument is a JSON object, its "paydata" field replaces it, or the whole string
        // is kept when the field is absent. If parsing throws, the raw argument stays. Example:
        // {"paydata":"P1","distribute":"D"} gives "P1". The field is static, so each pay call
        // overwrites it for every instance.
        try {
            JSONObject mJsonObject = new JSONObject(payDataInfo);
            this.payDataInfo = mJsonObject.optString("paydata",payDataInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.i(TAG,"---------sqSDKGamePay------------");

        String loginAccount = ApplicationPrefUtils.getString(activity, "login_account", "");
        String user_pst = ApplicationPrefUtils.getString(activity,"app_pst","");
        String gameId = UserInformation.getInstance().getAppid();

        // payData is concatenated without encoding, while the four parameters below are
        // percent-encoded by Uri.Builder. In the example the URL becomes <pay
        // url>?payData=P1&user_token=…&login_account=…&version_name=…&game_id=….
        String url = UrlManager.getInstance().getUrlOfPay()
                + "?payData=" + this.payDataInfo;

        Uri.Builder builder = Uri.parse( url ).buildUpon();
        builder.appendQueryParameter("user_token",user_pst);
        builder.appendQueryParameter("login_account",loginAccount);
        builder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        builder.appendQueryParameter("game_id", gameId);

        // 新版H5支付参数处理
        url = builder.toString();


        // The original argument is parsed again for "distribute", giving "D" in the example. It
        // stays empty for non-JSON input or a missing field.
        String distributeData = "";
        try {
            JSONObject mJsonObject = new JSONObject(payDataInfo);
            distributeData = mJsonObject.optString("distribute");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 暂时把发行的数据存起来
        PayManager.getInstance().setDistributePayData(distributeData);

        // 跳转webView前将参数修改放入
        PayManager.getInstance().setPayUrl(url);

        PayManager.getInstance().goPay(url);
        try {
            // The payment has already been started by goPay. If jrtt_simulate_file.cfg holds
            // exactly "1", the pay data is Base64-decoded and its "money" field goes to
            // reportPurchase, and a true result shows a toast. Any exception here is caught and
            // only printed.
            String jrttSimuLate = FileUtils.readFile(((Activity) SDKAppManager.getInstance().getContext()), "jrtt_simulate_file.cfg");
            Logger.i("JRTTSM, jrttSimuLate:" + jrttSimuLate);
            if (jrttSimuLate.equals("1")){
                String payInfo = new String(Base64.decode(this.payDataInfo.getBytes(), Base64.NO_WRAP));
                String money = new JSONObject(payInfo).optString("money");
                if (ThirdDataReportManager.getInstance(activity).reportPurchase(money)) {
                    Toast.makeText(activity,"成功发送今日头条充值模拟数据！",Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        InitConfigManager.getInstance().showRealNameAuthDialog(false,null);
    }


    /**
     * 角色上报信息
     * @param activity
     * @param playerInfo
     */
    public void sdkReportRoleInfo(Activity activity, Bundle playerInfo) {

        // A null bundle reports nothing. A bundle without dataType reads as 0 through getInt.
        if (playerInfo == null) {
            return;
        }

        int type = playerInfo.getInt("dataType");

        Logger.i("sdkReportRoleInfo(), type:" + type);

        // Pre-enter and enter go to one DataReportManager call, and server info and create role go
        // to another. Any other type, role update included, skips this switch.
        switch (type) {
            case IGameSDK.DATA_TYPE_PRE_ENTER_GAME:
            case IGameSDK.DATA_TYPE_ENTER_GAME:
                DataReportManager.getInstance().reportEnterGameData(activity, playerInfo,type);
                break;
            case IGameSDK.DATA_TYPE_SERVER_INFO:
            case IGameSDK.DATA_TYPE_CREATE_ROLE:
                DataReportManager.getInstance().reportEnterGameServerData(activity, playerInfo,type);
                break;
            default:
                break;
        }

        // 上报第三方角色创建数据
        if (type == IGameSDK.DATA_TYPE_CREATE_ROLE) {
            // Create role is reported both above and here to the third-party reporter. Role update
            // reaches only the third-party reporter below.
            ThirdDataReportManager.getInstance(activity).reportGameData("create_gamerole", playerInfo);
        }

        // 上报第三方角色升级数据
        if (type == IGameSDK.DATA_TYPE_ROLE_UPDATE) {
            ThirdDataReportManager.getInstance(activity).reportGameData("update_level", playerInfo);
        }
    }


    /**
     * SDK 登出
     * @param activity 当前活动
     * @param gameSDKCallback 回调
     */
    public void sdkLogout(Activity activity,BaseGameSDKCallback gameSDKCallback) {
        sdkLogout(activity, false, gameSDKCallback);
    }


    /**
     * SDK 登出，带是否需要确定弹窗
     * @param activity 当前活动
     * @param needTips  登出之前是否需要确认弹窗, 若为true则需SDK弹窗，false则直接登出
     * @param gameSDKCallback 回调
     */
    public void sdkLogout(final Activity activity, final boolean needTips, final BaseGameSDKCallback gameSDKCallback) {

        // Cancelling the confirm dialog reports -10005 and leaves the session as it is.
        CallbackManager.getInstance().setCallback(4, gameSDKCallback);

        if (needTips){
            LogoutDialog mLogoutDialog = new LogoutDialog(activity, new LogoutDialog.Callback() {
                @Override
                public void onConfirm() {
                    sdkRealLogout(activity, gameSDKCallback);
                }

                @Override
                public void onCancel() {
                    gameSDKCallback.onFailure(-10005,"logout cancel!");
                }
            });

            mLogoutDialog.show();
        }else{
            sdkRealLogout(activity, gameSDKCallback);
        }

    }

    /**
     * The float view is removed first, so it disappears even when the call then fails with -10003
     * because no user is logged in. Otherwise the login flag is cleared before LoginManager.logout
     * is given the callback.
     */
    private void sdkRealLogout(Activity activity, BaseGameSDKCallback gameSDKCallback) {
        Logger.i("sdkLogout , onConfirm ~");

        // 删除浮标
        FloatViewManager.getInstance().destroyFloatView();

        if (!UserInformation.getInstance().isLogin()){
            // 没有登录
            // 登出失败，回调
            gameSDKCallback.onFailure(-10003, activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN"))));
            return;
        }

        UserInformation.getInstance().setLogin(false);
        LoginManager.getInstance().logout(activity, gameSDKCallback);

    }

    /**
     * 打开用户中心
     * @param activity
     * @param funcId 功能id
     */
    public void sdkOpenUserCenter(Activity activity, int funcId) {
        // 检查是否登录，没有登录则提示
        String userToken = ApplicationPrefUtils.getString(activity, "app_pst", "");
        // Only the stored token is checked here, not the in-memory login flag that logout uses. An
        // empty token shows a toast and opens nothing.
        if (TextUtils.isEmpty(userToken)) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }

        String url = UrlManager.getInstance().getFloatViewURL (activity, funcId);

        UrlManager.getInstance().startWebView(activity, url, "", new Bundle());
    }

    /**
     * 绑定手机号
     */
    public void sqBindPhone(Activity activity, BaseGameSDKCallback baseGameSDKCallback) {
        CallbackManager.getInstance().setCallback(7, baseGameSDKCallback);

        String url = UrlManager.getInstance().getFloatViewURL(activity, FloatConfig.FLOAT_PAGETYPE_USER);
        // The parameter is joined with "&", which assumes the float-view URL already carries a
        // query string.
        url = url + "&userPage=bindPhone";
        UrlManager.getInstance().startWebView(activity, url, "绑定手机", new Bundle());
    }


    public void onCreate(Activity activity) {
        Logger.i("sq onCreate() ~");
    }

    public void onRestart(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public synchronized void displayFloatView(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
    }

    public synchronized void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    /**
     * The float view is shown on every resume and hidden in onPause, and each resume also reports
     * an app start.
     */
    public void onResume(Activity activity) {
        displayFloatView(activity);

        // 优量汇SDK进入场景，这里把优量汇相关数据上报
        GDTReportManager.getInstance().reportAppStart(activity);
    }

    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        DataReportManager.getInstance().stopPushPing();
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * A null activity returns without calling back. Confirm reports success with code 0, while
     * cancel only closes the dialog and never calls back.
     */
    public void exit(final Activity activity, final BaseGameSDKCallback callback){
        if (activity == null){
            return;
        }
        ExitDialog mDialog = new ExitDialog(activity, new ExitDialog.Callback() {
            @Override
            public void onConfirm() {
                callback.onSuccess(0, new Bundle());
            }

            @Override
            public void onCancel() {

            }
        });
        mDialog.show();
    }
}
