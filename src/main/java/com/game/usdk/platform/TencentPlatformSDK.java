/*
 * Connects the game's generic platform layer to Tencent YSDK. Init registers one YSDKCallBack
 * whose hooks arrive in iysdkCallBack: login results go to loginRet on the main thread, payment
 * success goes to MidasPay, and anti-addiction instructions go to executeInstruction. Login runs
 * loginPlatform, then the YSDK callback, then loginRet (which caches tokens as JSON under
 * tencent_yyb_data), then letUserLogin and the optional switch dialog, then mapUserInfo, then
 * sendLoginSuccessReq, which builds platformUser and verifies the token. payPlatform reads that
 * cached JSON plus the pay_data field. Most state is static, so every instance shares it, and
 * letUserLogout clears the login flag and cache.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.platform.pay.BaseTencentPay;
import com.game.usdk.platform.pay.MidasPay;
import com.game.usdk.platform.third.PromptManager;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Several paths reassign the static activity and login fields: the constructor, onCreate,
 * initPlatform and loginPlatform. The most recent context passed in is the one that dialogs, the
 * screen capturer and YSDK work with.
 */
public class TencentPlatformSDK extends Platform {

    /**
     * Used by the screen capturer, anti-addiction prompts and login dialogs. Each of those works
     * on whichever activity was stored last.
     */
    private static Activity activity;

    public TencentPlatformSDK(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        // Bound to the main looper, so the dialog work posted by hideLoginSelectDialog and
        // showLoginSwitchDialog runs on the UI thread whatever thread posted it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void writeLog(String log) {
        Log.i("GameUSDK", "[tencentsdk] ==> " + log);
    }

    @Override
    public void onCreate(final Activity mActivity, Bundle savedInstanceState) {

        writeLog("onCreate !!!!! new activity：" + mActivity + ",this.activity:" + activity);

        // A null activity leaves the stored activity and YSDK's main-activity registration
        // unchanged.
        if (mActivity != null) {
            activity = mActivity;
            platformContext = mActivity;
            writeLog("YSDKApi.setMainActivity: " + mActivity.getClass().getCanonicalName());
            // YSDK receives the activity's class name, not the instance, so the canonical name of
            // the real launched class must be passed.
            YSDKApi.setMainActivity(mActivity.getClass().getCanonicalName());
            YSDKApi.setSensitivePermissionSwitchStatus(false);
        }
    }

    /**
     * True only when called on the UI thread, because only that thread's Looper is the main
     * Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void initTencentYSDK(final Activity activity) {
        writeLog("initTencentYSDK !!!!!  activity：" + activity);

        // The static ysdkCallBack is later handed to each MidasPay in payPlatform. Payment results
        // therefore reach the same iysdkCallBack as login and anti-addiction events.
        ysdkCallBack = new YSDKCallBack(activity, iysdkCallBack);

        // YSDKApi.init(false) runs before any listener is registered. The Bugly, anti-addiction
        // and user listeners are all the same ysdkCallBack object.
        try {
            YSDKApi.init(false);

            // 设置Bugly回调函数
            YSDKApi.setBuglyListener(ysdkCallBack);
            // 设置防沉迷回调函数
            YSDKApi.setAntiAddictListener(ysdkCallBack);
            // 设置登录回调函数
            YSDKApi.setUserListener(ysdkCallBack);

            // 关闭防沉迷日志
            YSDKApi.setAntiAddictLogEnable(false);

            // The screen capturer and share callback are registered only if init and the listener
            // calls above did not throw.
            initYSDKOtherModule();

        } catch (Exception e) {
            // A failure here is only printed: initPlatform still calls listener.initSuccess()
            // afterwards.
            e.printStackTrace();
        }
    }

    //初始化其他模块
    private void initYSDKOtherModule() {
        //设置截屏处理接口
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                // Captures the static activity's decor view, not necessarily the activity that was
                // current when the capturer was registered.
                View scrView = activity.getWindow().getDecorView();
                scrView.setDrawingCacheEnabled(true);
                // The drawing cache must be built before getDrawingCache() holds a bitmap to crop.
                scrView.buildDrawingCache();//要使用cache必须先调用buildDrawingCache，致使cache里有图像。

                //获取不包括状态栏的截图，所以需要得到状态栏的高度
                Rect rect = new Rect();
                scrView.getWindowVisibleDisplayFrame(rect);
                // rect.top of the visible frame is used as the status-bar height. For a 1080x2340
                // display with top 80, the result is 1080x2260 starting at y=80.
                int statusBarHeight = rect.top;

                //获取窗口的高和宽
                WindowManager wm = (WindowManager) activity.getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                int height = outMetrics.heightPixels;

                //  去掉状态栏的截屏
                Bitmap bmp = Bitmap.createBitmap(scrView.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);

                // The cache is released after the crop so the view does not keep it between
                // captures.
                scrView.destroyDrawingCache();
                scrView.setDrawingCacheEnabled(false);
                return bmp;

            }
        }); //ysdk截图接口

        // The share callbacks only log the share type, result code and extra info; no game
        // listener is told about them.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet lRet) {
                Log.d("Share", "分享成功！  分享路径：" + lRet.shareType.name() + " 透传信息：" + lRet.extInfo);
            }

            @Override
            public void onError(ShareRet lRet) {
                Log.d("Share", "分享失败  分享路径：" + lRet.shareType.name() + " 错误码：" + lRet.retCode + " 错误信息：" + lRet.retMsg + " 透传信息：" + lRet.extInfo);
            }

            @Override
            public void onCancel(ShareRet lRet) {
                Log.d("Share", "分享用户取消！  分享路径：" + lRet.shareType.name() + " 透传信息：" + lRet.extInfo);
            }
        });
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        isGoLogin = false;
        // Debug and sandbox flags and debug-level logging are turned on by every initPlatform
        // call, whatever the configured params say.
        GameUSDKCheckList.isDebug = true;
        GameUSDKCheckList.isSandbox = true;
        LoggerU.setDebugLevel(Log.DEBUG);
        GameUParams params = GameUSDK.getInstance().getParams();
        // debugFlag is resolved before YSDK init and before any login, so loginPlatform,
        // payPlatform and onResume see the final value.
        setTencentLocalDebug();

        // The switch dialog is enabled only by CONFIG_YSDK_SWITCH == 1; any other value disables
        // it. A missing key keeps the previous static value.
        if (params != null && params.contains("CONFIG_YSDK_SWITCH")) {
            //是否展示切换登录
            isNeedShowSwitchDialog = params.getInt("CONFIG_YSDK_SWITCH") == 1;
            writeLog("isNeedShowSwitchDialog => " + isNeedShowSwitchDialog);
        }

        writeLog("===== initPlatform ====== activity:" + activity);
        //注册第三方平台id
        TencentConfig.GAME_QQ_APPID = GameUSDK.getInstance().getParams().getString("GAME_QQ_APPID");
        //第三方id是否配置？
        if (TextUtils.isEmpty(TencentConfig.GAME_QQ_APPID)) {
            LoggerU.e("GAME_QQ_APPID is NOT config! please check! ");
            return;
        }

        //初始化设置ysdk
        initTencentYSDK(activity);
        writeLog("ysdk init finish!,appid:" + TencentConfig.GAME_QQ_APPID);

        // Success is reported even if initTencentYSDK caught an exception internally.
        listener.initSuccess();

        // Copies the switchAccountListener inherited from Platform into the static logoutListener.
        logoutListener = switchAccountListener;

    }

    /**
     * The YYB_DEBUG param is read first, then the tencent_local.debug file overrides it. Example:
     * YYB_DEBUG=1 with no file (read throws) gives 1. A file containing "0" gives 0, an empty file
     * gives 0, and non-numeric content throws NumberFormatException, which keeps the param value.
     */
    private void setTencentLocalDebug() {
        GameUParams params = GameUSDK.getInstance().getParams();
        if (params != null && params.contains("YYB_DEBUG")) {
            debugFlag = params.getInt("YYB_DEBUG");
        }
        String localDebug;
        try {
            localDebug = TencentDebugTool.readFile(activity, "tencent_local.debug"); // 配置
            debugFlag = TextUtils.isEmpty(localDebug) ? 0 : Integer.parseInt(localDebug);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerU.w("tencent sdk Don't config local debug!");
        }
        writeLog("debugFlag => " + debugFlag);
    }

    /**
     * Types 1 and 2 show a dialog and type 3 shows a web popup; other types are ignored. The
     * instruction is reported to YSDK only when a prompt is actually shown.
     * mAntiAddictExecuteState keeps a second prompt from stacking on the first; a prompt that
     * could not be shown clears it again.
     */
    public void executeInstruction(AntiAddictRet antiAddictRet) {
        writeLog("executeInstruction:" + antiAddictRet.type + ", msg:" + antiAddictRet.msg);
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) { // 同一时刻只出现一个防沉迷弹框
                    mAntiAddictExecuteState = true;
                    showTencentFCMDialog(activity, antiAddictRet);
                    // showTencentFCMDialog clears mAntiAddictExecuteState when it could not show
                    // the dialog, so this re-check decides whether YSDK is told the instruction
                    // was executed.
                    if (mAntiAddictExecuteState) {
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    }
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    // In the web case the flag is raised after showPopupWindow returns; the
                    // popup's close button lowers it again.
                    showPopupWindow(antiAddictRet);
                    mAntiAddictExecuteState = true;
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    //防沉迷弹窗
    protected void showTencentFCMDialog(final Context context, final AntiAddictRet antiAddictRet) {
        // Without a usable activity the flag is cleared so executeInstruction skips the report and
        // a later instruction can try again.
        if (!(context instanceof Activity) || !isValidActivity((Activity) context)) {
            mAntiAddictExecuteState = false;
            return;
        }
        try {
            final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
            // The dialog is shown before its title, message and buttons are set, so it fills in
            // while already visible.
            normalDialog.show();
            normalDialog.setTitle(antiAddictRet.title);
            normalDialog.setMessage(antiAddictRet.content);
            // Acknowledging logs the user out of YSDK and the local cache and notifies
            // switchAccountListener. This button is the dialog's only path that clears
            // mAntiAddictExecuteState.
            normalDialog.setButton2("我知道了", new View.OnClickListener() {
                //logOut 的逻辑
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                    letUserLogout();
                    if (TencentPlatformSDK.this.switchAccountListener != null) {
                        TencentPlatformSDK.this.switchAccountListener.logoutSuccess();
                    }
                    mAntiAddictExecuteState = false;
                }
            });
            // Has an empty label and only dismisses. Unlike button 2, it neither logs out nor
            // clears mAntiAddictExecuteState.
            normalDialog.setButton1("", new View.OnClickListener() {
                //不做任何处理
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                }
            });
            // With cancelable off, back or an outside tap cannot close the dialog; one of the two
            // buttons must be used.
            normalDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
            mAntiAddictExecuteState = false;
        }
    }


    private void showPopupWindow(AntiAddictRet antiAddictRet) {
        // Copied into a final local so the close listener can read the instruction's modal value
        // after this method returns.
        final int modal = antiAddictRet.modal;
        // The layout and view ids are looked up by resource name through ResUtil, so these names
        // must exist in the host app's resources.
        int fatherID = ResUtil.layout(activity, "pop_window_web_layout");
        View popwindowView = LayoutInflater.from(activity).inflate(fatherID, null, false);

        WebView webView = (WebView) popwindowView.findViewById(ResUtil.view(popwindowView.getContext(), "pop_window_webview"));
        Button closeButton = (Button) popwindowView.findViewById(ResUtil.view(popwindowView.getContext(), "pop_window_close"));
        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient is set before loadUrl so the instruction page is handled inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(antiAddictRet.url);

        // Fixed at 1000x1000 pixels whatever the screen size or density.
        final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000, 1000);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only modal == 1 logs the user out on close; any other modal value just closes
                // the popup.
                if (modal == 1) {
                    //强制弹窗关闭时登出
                    letUserLogout();
                }
                popupWindow.dismiss();
                mAntiAddictExecuteState = false;
            }
        });
        popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
    }

    /**
     * 步骤 1：处理登录回调
     *
     * @param ret 登录结果
     * @return 登录成功时返回 true
     */
    public boolean loginRet(UserLoginRet ret) {
        writeLog("tencent OnLoginNotify，flag:" + ret.flag);
        switch (ret.flag) {
            case 0:
                // The tokens are cached on every success, including token refreshes for the same
                // account, so payment always reads the latest openkey and paytoken.
                boolean isOpenIdUpdate = saveYYBRetData(ret);
                writeLog("isGoLogin:" + isGoLogin + ",isOpenIdUpdate:" + isOpenIdUpdate);
                // letUserLogin runs only after loginPlatform or the cloud-game path set isGoLogin
                // and saveYYBRetData saw a new account or a not-yet-logged-in state. Example: a
                // repeat callback for the same open_id while isLogin is true only refreshes the
                // cache.
                if (isGoLogin && isOpenIdUpdate) { // 主动登录时，才通知游戏中心
                    //letUserLogin 相当于 步骤2
                    letUserLogin(ret);
                }
                // Anti-addiction timing starts on every successful callback, including pure token
                // refreshes.
                YSDKApi.setAntiAddictGameStart();
                return true;
            // Cancellations and permission or network failures log out, clearing YSDK's session
            // and the cache. The install and version cases below only toast and post the event,
            // leaving the session in place.
            case 1001:
                showToastTips("用户取消授权，请重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "用户取消手Q授权");
                break;
            case 1002:
                showToastTips("QQ登录失败，请授权【读取设备信息】权限后重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "QQ登录失败，未授权【读取设备信息】权限");
                break;
            case 1003:
                showToastTips("QQ登录异常(网络)，请重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "QQ登录异常(网络)");
                break;
            case 1004:
                showToastTips("手机未安装手Q，请安装后重试");
                postLoginFailEvent(ret.flag, "手机未安装手Q");
                break;
            case 1005:
                showToastTips("手机手Q版本太低，请升级后重试");
                postLoginFailEvent(ret.flag, "手机手Q版本太低");
                break;
            case 2000:
                showToastTips("手机未安装微信，请安装后重试");
                postLoginFailEvent(ret.flag, "手机未安装微信");
                break;
            case 2001:
                showToastTips("手机微信版本太低，请升级后重试");
                postLoginFailEvent(ret.flag, "手机微信版本太低");
                break;
            case 2002:
                showToastTips("用户取消授权，请重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "用户取消微信授权");
                break;
            case 2003:
                showToastTips("用户拒绝了授权，请重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "用户拒绝了授权");
                break;
            case 2004:
                showToastTips("微信登录失败，请授权【设备信息】权限后重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "微信登录失败，未授权【设备信息】权限");
                break;
            case 3100:
                // The toast and fail event fire only if the user was logged in, so an expired
                // record met at startup logs out silently.
                boolean hasLoginRecord = isLogin;
                if (hasLoginRecord) {
                    showToastTips("您尚未登录或者登录已过期，请重试");
                }
                letUserLogout();
                if (hasLoginRecord) {
                    postLoginFailEvent(ret.flag, "未登录或者登录已过期");
                }
                break;
            case 3101:
                showToastTips("您的账号没有进行实名认证，请实名认证后重试！");
                letUserLogout();
                // Re-runs loginPlatform with the stored context and listener, which calls
                // autoLogin again and shows the chooser when no record remains.
                if (platformContext != null && loginListener != null) {
                    loginPlatform(platformContext, loginListener);//实名情况下，尝试再次调起登录弹窗
                }
                postLoginFailEvent(ret.flag, "账号没有进行实名认证，需实名认证");
                break;
            // This case hides the chooser and logs out but posts no fail event.
            case 3103:
                showToastTips("您的账号没有进行实名认证");
                hideLoginSelectDialog();
                letUserLogout();
                break;
            default:
                showToastTips("您的账号没有进行实名认证，请实名认证后重试");
                letUserLogout();
                postLoginFailEvent(ret.flag, "未知错误");
                break;
        }
        // Every non-zero flag ends here, so only flag 0 returns true.
        return false;
    }

    /**
     * Failure events carry the numeric flag as a string plus a readable message, posted under
     * event id 6022.
     */
    private void postLoginFailEvent(int flag, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", "" + flag);
        map.put("message", message);
        EventManager.postEvent(6022, map);
    }

    private void showToastTips(String tips) {
        // Toasts go through platformContext, which onCreate sets; before that it holds whatever
        // Platform initialized it with.
        CommonUtils.showToast(platformContext, tips);
    }

    /**
     * 步骤二
     * 根据保存的openid进行切换是否要展示
     */
    private void letUserLogin(UserLoginRet ret) {
        writeLog("letUserLogin ~ ");
        // The chooser is hidden through a main-thread post, so this is safe to call from the login
        // callback.
        hideLoginSelectDialog();
        if (ret == null) {
            // A null result is replaced by a default object so the platform lookup below does not
            // throw.
            ret = new UserLoginRet();
        }
        ePlatform platform = ePlatform.getEnum(ret.platform);
        // None means YSDK holds no valid session, so the user is logged out and a failure event is
        // posted instead of continuing.
        if (platform == ePlatform.None) {
            // 用户没有登录，重新拉起登录
            showToastTips("登录已失效，请重新登录");
            writeLog("letUserLogin() 登录已失效，请重新登录 ");
            letUserLogout();
            postLoginFailEvent(ret.flag, "登录已失效");
            return;
        }

        //防控改造
        ImmersiveIconApi.getInstance().regOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(String s, boolean b) {

            }
        });
        IconApi.getInstance().loadIcon();

        //显示登录成功的dialog
        showLoginSwitchDialog(activity);
    }

    //步骤一 登录
    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        writeLog("===== loginPlatform ======");
        // Stored so sendLoginSuccessReq can report the verified user and loginRet's 3101 case can
        // retry login.
        loginListener = listener;
        activity = (Activity) context;

        //未登录先要弹窗登录选择弹窗：weixin 还是 qq
        YSDKApi.autoLogin();
        // For a cloud-game record with a token, getPlatform itself runs loginRet before returning
        // FreeLogin.
        ePlatform tempPlat = getPlatform();
        writeLog("loginPlatform ePlatform:" + tempPlat.platformStr());
        //config for ysdk
        isGoLogin = true; //说明已经调用的登录方法，那么当getTokenSuccess的时候，通知游戏中心
        // Clearing isLogin makes the next successful callback count as a new login even for the
        // same open_id.
        isLogin = false;
        // FreeLogin returns early with or without an access token; only the token case has already
        // run loginRet.
        if (tempPlat == ePlatform.FreeLogin) {
            return;
        }
        // With an existing QQ or WX record no chooser is shown; the autoLogin callback completes
        // the login.
        if (tempPlat == ePlatform.None) {
            //弹出选择框
            showLoginSelectDialog(activity);
        }
        //为了调试防沉迷
        if (1 == debugFlag) {
            PromptManager.getInstance().showPromptCannotLogin(context);
        }
    }

    private boolean saveYYBRetData(UserLoginRet ret) {
        // Uses fastjson's JSONObject. The cached string is read back later with org.json in
        // sendLoginSuccessReq and by MidasPay.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", String.valueOf(ret.platform));
            jsonObject.put("openkey", ret.getAccessToken());
            jsonObject.put("paytoken", ret.getPayToken());
            jsonObject.put("openid", ret.open_id);
            jsonObject.put("msg", ret.msg);
            jsonObject.put("pf", ret.pf);
            jsonObject.put("pfkey", ret.pf_key);
            // appstyle and pagestyle are fixed values stored next to the YSDK tokens in the cached
            // record.
            jsonObject.put("appstyle", "4");
            jsonObject.put("pagestyle", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //保存腾讯的数据
        String jsonData = jsonObject.toString();
        writeLog("saveYYBRetData ：" + jsonData);

        // Overwrites the previous record, so tencent_yyb_data always holds the latest callback's
        // tokens until letUserLogout removes it.
        DBUtil.setString(platformContext, "tencent_yyb", "tencent_yyb_data", jsonData);

        // tencent_open_id starts empty, so the first login is always new. Example: "" vs "A"
        // returns true and stores "A"; a second "A" while isLogin is true returns false.
        boolean isSameID = tencent_open_id.equals(ret.open_id);
        LoggerU.d("last_open_id:" + tencent_open_id + ",new_open_id:" + ret.open_id);
        LoggerU.i("letUserLogin() ==> isSame:" + isSameID + ",isLogin:" + isLogin);
        if (isSameID && isLogin) {
            writeLog("letUserLogin() => last open_id 无变化，忽略登录，只更新token!");
            return false;
        }
        tencent_open_id = ret.open_id;
        return true;
    }

    /**
     * Holds the pay_data string of the current payment; payPlatform resets it before each parse.
     */
    private String payData = "";

    private synchronized void showLoginSwitchDialog(final Activity activity) {


        writeLog("===== showLoginSwitchDialog() ===== ");
        // A destroyed activity aborts the whole step, so mapUserInfo is not reached and the game
        // gets no login result from this call.
        if (activity == null || activity.isDestroyed()) {
            LoggerU.e("=== showLoginSwitchDialog activity is NULL! === ");
            return;
        }
        hideLoginSelectDialog();
        // Without the switch dialog, the user is mapped immediately instead of after the 1.5 s
        // delay.
        if (!isNeedShowSwitchDialog) {
            writeLog("==> Don't Need Show SwitchDialog, mapUserInfo be call");
            mapUserInfo(activity);
            return;
        }

        LoggerU.d("loginSwitchDialog 为空，初始化");
        // The dialog is built once and reused. The auto-dismiss below nulls it, so the next login
        // builds a fresh one bound to the current activity.
        if (this.loginSwitchDialog == null) {
            this.loginSwitchDialog = new LoginSwitchDialog(activity);
            //监听事件
            this.loginSwitchDialog.setLoginSwitchListn(new LoginSwitchDialog.DialogCallback() {
                @Override
                public void onDismiss() {
                    LoggerU.d("loginDialog dismiss()");
                }

                @Override
                public void onSwitchAccount() {
                    // Switching cancels every pending callback on mHandler, including the 1.5 s
                    // auto-dismiss. mapUserInfo is therefore never run for the abandoned account
                    // before the chooser appears.
                    TencentPlatformSDK.this.loginSwitchDialog.dismiss();
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    //登出当前账号
                    letUserLogout();
                    //显示登录选择弹窗
                    showLoginSelectDialog(activity);
                }
            });
        }
        try {
            if (this.loginSwitchDialog != null && !this.loginSwitchDialog.isShowing()) {
                this.loginSwitchDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerU.e("show logining dialog error!");
        }

        //延时1.5秒
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TencentPlatformSDK.this.loginSwitchDialog != null) {
                    if (TencentPlatformSDK.this.loginSwitchDialog.isShowing()) {
                        TencentPlatformSDK.this.loginSwitchDialog.dismiss();
                        TencentPlatformSDK.this.loginSwitchDialog = null;
                    }
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                //通知回调方法
                mapUserInfo(activity);
            }
        }, 1500);
    }


    private void mapUserInfo(final Context context) {
        writeLog("=====mapUserInfo()======");

        //只有缓存的登录数据不为空，才代表登录过
        String cacheYYBData = DBUtil.getString(context, "tencent_yyb", "tencent_yyb_data");
        // No cached record means loginRet did not store one or letUserLogout removed it since; a
        // fail event with flag 0 is posted.
        if (TextUtils.isEmpty(cacheYYBData)) {
            ToastUtil.toast(context, "获取用户信息失败，重新登录试试吧~");
            LoggerU.e("注意：mapUserInfo() 获取用户信息失败");
            postLoginFailEvent(0, "mapUserInfo() 获取用户信息失败");
            return;
        }
        // Runs before isLogin is set, so isLogin becomes true only after the token check has been
        // started.
        sendLoginSuccessReq(cacheYYBData);
        isLogin = true;
        //显示登录的头像在第三方平台上
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IconApi.getInstance().loadIcon();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //把新登录的openid追加到本地缓存中
        try {
            // The stored value is a comma-joined string; the current id is appended when it is not
            // already contained. Example: ",A" plus new id B becomes ",A,B".
            String openIds = DBUtil.getString(context, "tencent_yyb", "yyb_openid");
            if (!openIds.contains(tencent_open_id)) {
                DBUtil.setString(context, "tencent_yyb", "yyb_openid", openIds + "," + tencent_open_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLoginSuccessReq(String cacheYYBData) {
        // The saved record is read here without getPlatform, whose cloud-game branch would run
        // loginRet again and come back here.
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Flag 0 means a saved record exists; otherwise the login platform is recorded as None's
        // string.
        currentLoginPlatform = (record.flag == 0 ? ePlatform.getEnum(record.platform) : ePlatform.None).platformStr();
        // Without a login listener, no platform user is built, no token is verified and payExtData
        // is not updated.
        if (loginListener != null) {
            writeLog("sendLoginSuccessReq() , currentLoginPlatform:" + currentLoginPlatform + ", cacheYYBData:" + cacheYYBData);
            String openid = "";
            String openkey = "";
            try {
                // A malformed cache leaves openkey and openid empty, and the user is still built
                // and verified with empty values.
                org.json.JSONObject jobj = new org.json.JSONObject(cacheYYBData);
                openkey = jobj.optString("openkey");
                openid = jobj.optString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //两个参数是必须的，一个是ptoken，一个是 puid
            // ptoken = accessToken
            // puid = openid
            platformUser = new GameUPlatformUser(platformContext);
            platformUser.setPtoken(openkey);
            platformUser.setPuid(openid);
            platformUser.setPuname("");
            try {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("login_type", "" + currentLoginPlatform);
                obj.put("yyb_data", "" + cacheYYBData);
                platformUser.setPdata(obj.toString());
                // payExtData keeps the login type and raw cached record for later payments.
                payExtData = obj.toString(); // 保存下需要传递到支付中的数据
                writeLog("set payExtData:" + payExtData);

                //校验登录token
                loginVerifyToken(platformContext, platformUser, loginListener);
                if (1 == debugFlag) {
                    //模拟登录获取token后，弹出防沉迷提示
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PromptManager.getInstance().showPromptAntiAddiction(platformContext);
                        }
                    }, 2000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        writeLog("=== getPlatform():\n" + ret.toString());

        // Flag 0 means YSDK holds a saved login record; any other flag is treated as no login.
        if (ret.flag == 0) {
            if (ePlatform.getEnum(ret.platform) == ePlatform.FreeLogin && !TextUtils.isEmpty(ret.getAccessToken())) {
                writeLog("云游戏登录，直接快速登录成功");
                // isGoLogin is raised before loginRet so this cloud-game login is allowed through
                // to letUserLogin.
                isGoLogin = true;
                loginRet(ret);
                return ePlatform.FreeLogin;
            }
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    // 登录选择对话框
    private synchronized void showLoginSelectDialog(final Activity activity) {
        writeLog("===== showLoginSelectDialog() ===== ");
        // Built once and reused, so its callback keeps the activity it was first created with.
        if (this.loginSelectDialog == null) {
            this.loginSelectDialog = new LoginSelectDialog(activity);
            //监听事件
            this.loginSelectDialog.setLoginSelectListn(new LoginSelectDialog.DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onLogin(int type) {
                    // Type 1 logs in with ePlatform.QQ and any other type with ePlatform.WX. The
                    // result arrives through iysdkCallBack.onLoginSuccess, not here.
                    if (type == 1) {
                        //调用腾讯qq的登陆接口
                        YSDKApi.login(ePlatform.QQ);
                    } else {
                        YSDKApi.login(ePlatform.WX);
                    }
                }
            });
        }
        if (this.loginSelectDialog != null) {
            this.loginSelectDialog.show();
        }
    }

    // 隐藏登录选择框
    public synchronized void hideLoginSelectDialog() {
        // Posted to the main handler so callers on any thread can hide the dialog. A pending hide
        // is dropped if the handler's queue is cleared first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TencentPlatformSDK.this.loginSelectDialog != null && TencentPlatformSDK.this.loginSelectDialog.isShowing()) {
                        TencentPlatformSDK.this.loginSelectDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void payPlatform(final Context context, final GameUOrder order, String moid, String data, final GameUPayListener listener) {
        writeLog("===== payPlatform ======");
        writeLog("payPlatform resp ext data:" + data);
        String errorInfo = "";
        payData = "";
        try {
            // Any parse failure, including null or non-JSON data, is caught and leaves payData
            // empty.
            JSONObject object = JSON.parseObject(data);
            payData = object.getString("pay_data");
            writeLog("parse get payData:" + payData);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An empty pay_data fails the payment with code -1 before MidasPay is created.
        if (TextUtils.isEmpty(payData)) {
            errorInfo = "支付参数 [payData] 异常";
            writeLog(errorInfo);
            listener.payFail(-1, errorInfo);
            return;
        }
        String cacheYYBData = DBUtil.getString(context, "tencent_yyb", "tencent_yyb_data");

        // A new MidasPay per payment is stored in the static payMan so onPaySuccess can reach it.
        payMan = new MidasPay(context);
        ((MidasPay) payMan).setYSDKCallBack(ysdkCallBack);
        payMan.setPayListener(listener);
        payMan.setPlatformUser(platformUser);
        ((MidasPay) payMan).setMoid(moid);
        ((MidasPay) payMan).setYYBCachePaydata(cacheYYBData);
        ((MidasPay) payMan).setCurrentLoginPlatform(currentLoginPlatform);
        //调试模式下依次弹出防沉迷支付限制提示
        if (1 == debugFlag) {
            // Debug payments show the cannot-pay prompt, then the single-payment limit, then the
            // monthly limit. Payments after the third show none, and every payment still proceeds.
            switch (debugFlagPayCount) {
                case 0:
                    PromptManager.getInstance().showPromptCannotPay(context);
                    break;
                case 1:
                    PromptManager.getInstance().showPromptCannotPayWithSingleTime(context);
                    break;
                case 2:
                    PromptManager.getInstance().showPromptCannotPayWithMonth(context);
                    break;
            }
            debugFlagPayCount++;
        }
        payMan.pay(order, payData);
    }


    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        // Unlike letUserLogout, this leaves the cached tencent_yyb_data in place and does not end
        // anti-addiction timing.
        super.logout(context, listener);

        //SDK内部数据处理
        isLogin = false;

        //登出渠道
        YSDKApi.logout();

        listener.logoutSuccess();
    }

    /**
     * Shared by failure paths, the anti-addiction prompts and account switching. Clearing isLogin
     * makes a later login of the same open_id count as new.
     */
    public void letUserLogout() {
        //SDK内部数据处理
        isLogin = false;

        //登出渠道
        YSDKApi.logout();
        //清除ysdk登录时的数据
        writeLog("yyb letUserLogout(), remove cache yyb data");
        // With the cache gone, mapUserInfo fails until the next successful loginRet stores tokens
        // again.
        DBUtil.remove(platformContext, "tencent_yyb",
                "tencent_yyb_data");

        // Ends the anti-addiction timing that loginRet started with setAntiAddictGameStart.
        YSDKApi.setAntiAddictGameEnd();
    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        writeLog("start reportData" + gameData.toString());
        //类型1000不上报给腾讯
        if (gameData.getDataType() == 1000) {
            return;
        }

        reportTencentData(gameData);

    }

    private void reportTencentData(GameUGameData gameData) {
        if (gameData == null) {
            return;
        }

        String strRoleCTime = "";
        long roleCTime = 0L;
        String strRoleLevelMTime = "";
        long roleLevelMTime = 0L;

        // Times arrive as strings and only the integer part is kept. Example: "123.9" becomes 123.
        // Null, empty or non-numeric values stay 0.
        strRoleCTime = gameData.getRoleCTime();
        if (strRoleCTime != null && !strRoleCTime.isEmpty()) {

            try {
                if (strRoleCTime.contains(".")) {
                    String[] temp = strRoleCTime.split("\\.");
                    roleCTime = Long.parseLong(temp[0]);
                } else {
                    roleCTime = Long.parseLong(strRoleCTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        strRoleLevelMTime = gameData.getRoleLevelMTime();
        if (strRoleLevelMTime != null && !strRoleLevelMTime.isEmpty()) {

            try {
                if (strRoleLevelMTime.contains(".")) {
                    String[] temp = strRoleLevelMTime.split("\\.");
                    roleLevelMTime = Long.parseLong(temp[0]);
                } else {
                    roleLevelMTime = Long.parseLong(strRoleLevelMTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Zone, role and level are passed straight from gameData, with the last argument null.
        YSDKApi.reportGameRoleInfo(gameData.getZoneId(),
                gameData.getZoneName(), gameData.getRoleId(),
                gameData.getRoleName(), roleCTime, gameData.getRoleLevel(),
                roleLevelMTime, null);
    }

    @Override
    public boolean isFeatureSupported(int feature) {
        // Features 1, 2 and 3 are added to whatever the base class supports; performFeature maps
        // them to named immersive-icon features.
        return super.isFeatureSupported(feature) || feature == 1 || feature == 2
                || feature == 3;
    }

    @Override
    public void performFeature(int actionId, GameUGoPageListener listener) {
        super.performFeature(actionId, listener);
        LoggerU.e("performFeature 支持类型：" + actionId);
        if (actionId == 1) {
            ImmersiveIconApi.getInstance().performFeature(FEATURE_NAME_BBS);
        } else if (actionId == 2) {
            ImmersiveIconApi.getInstance().performFeature(FEATURE_NAME_VPLAYER);
        } else if (actionId == 3) {
            ImmersiveIconApi.getInstance().performFeature(FEATURE_NAME_TRANSFORM);
        } else {
            // Any other id is only logged; the listener is not called here.
            LoggerU.e("performFeature 暂不支持类型：" + actionId);
        }
    }

    @Override
    public void exit(final Context context, final GameUExitListener exitListener) {
        super.exit(context, exitListener);
        // The exit dialog comes from Platform and receives the game's exit listener.
        showExitDialog(context, exitListener);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        writeLog("onActivityResult~ requestCode" + requestCode + ",resultCode:" + resultCode);
        // Forwarding lets YSDK's login and pay flows receive results from activities they start.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The debug icon is shown only in debug mode 1 and only when platformContext is an
        // Activity.
        if (platformContext instanceof Activity) {
            if (debugFlag == 1) {
                YSDKApi.showDebugIcon((Activity) platformContext);
            }
        }
    }

    private static GameUSwitchAccountListener logoutListener;
    /**
     * Created in initTencentYSDK; shared by YSDK registration and each MidasPay.
     */
    private static YSDKCallBack ysdkCallBack;
    /**
     * Set per payment; null before the first payPlatform, which makes onPaySuccess ignore the
     * callback.
     */
    private static BaseTencentPay payMan;
    private static boolean isInit = false;
    /**
     * Set by mapUserInfo after a mapped login; cleared by loginPlatform, logout and letUserLogout.
     */
    private static boolean isLogin = false;
    /**
     * Raised by loginPlatform or the cloud-game path and cleared by initPlatform; gates
     * letUserLogin and onLogout handling.
     */
    private static boolean isGoLogin = false;
    private GameULoginListener loginListener;
    private Handler mHandler;
    /**
     * Created lazily by showLoginSelectDialog and hidden by hideLoginSelectDialog.
     */
    private LoginSelectDialog loginSelectDialog; // 登录对话框
    /**
     * Nulled after the timed auto-dismiss so the next login creates a fresh one.
     */
    private LoginSwitchDialog loginSwitchDialog; // 登录切换确认对话框
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String FEATURE_NAME_BBS = "bbs";
    private static final String FEATURE_NAME_VPLAYER = "vplayer";
    private static final String FEATURE_NAME_TRANSFORM = "transform";

    /**
     * The string form of the saved login record's platform; it is passed to MidasPay for each
     * payment.
     */
    private static String currentLoginPlatform = "";

    /**
     * Public and static; replaced on each sendLoginSuccessReq that has a login listener.
     */
    public static GameUPlatformUser platformUser;

    public IYSDKCallBack iysdkCallBack = new IYSDKCallBack() {
        @Override
        public void onLoginSuccess(final UserLoginRet ret) {
            writeLog("iysdkCallBack onLoginSuccess()," + "isGoLogin:" + isGoLogin + "\n" + ",ret:" + ret.toString());
            final UserLoginRet fret = ret;
            // loginRet is moved to the main thread because it shows toasts and dialogs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loginRet(fret);
                }
            });
        }

        @Override
        public void onLogout(String errorInfo) {
            // A YSDK logout is acted on only for a user who logged in through an explicit login
            // and was mapped.
            if (isGoLogin && isLogin) {
                letUserLogout();
            }
        }

        @Override
        public void onPaySuccess(PayRet payRet) {
            if (payRet != null) {
                //设置支付渠道为腾讯支付的id「微信 或者 qq」
                writeLog("onPaySuccess:" + payRet.payChannel);
                // The YSDK pay channel is stored in MidasPay's static field before the deduct
                // request, which may read it.
                MidasPay.payChannel = String.valueOf(payRet.payChannel);
            }
            if (payMan instanceof MidasPay) {
                ((MidasPay) payMan)._payOfDeductRequest(platformContext);
            } else {
                writeLog("tencent onPaySuccess but pay request be ignore! payMan:" + payMan);
            }

        }

        @Override
        public void onPayFail(String msg) {
            // Failure is only logged; the game's pay listener is not notified here.
            writeLog("onPayFail:" + msg);
        }

        @Override
        public void onExecuteInstruction(AntiAddictRet ret) {
            executeInstruction(ret);
        }
    };
    /** 防沉迷弹同一时刻只出现一个 */
    public static boolean mAntiAddictExecuteState = false;

    /**
     * The open id of the last accepted login; letUserLogout does not reset it.
     */
    private static String tencent_open_id = "";

    public static boolean isNeedShowSwitchDialog = false; // 多切换弹窗

    /**
     * 1 turns on simulated anti-addiction prompts and YSDK's debug icon; set by
     * setTencentLocalDebug.
     */
    public static int debugFlag = 0;
    private static int debugFlagPayCount = 0; // 支付调试次数
}
