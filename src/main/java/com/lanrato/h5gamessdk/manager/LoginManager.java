/*
 * Drives the SDK's account flows: guest, password, automatic and phone-code login, one-tap phone
 * login, registration, account checks and voucher counting. Each flow builds a Bundle of form
 * fields, wraps it in an HttpRequestEntity and sends it with DoRequestUtils to a URL that
 * UrlManager looks up by name. Each request has its own anonymous DataCallback, in which a "code"
 * of 1 means success; any other code leads to a toast, a failure callback or a forwarded status.
 * Every successful login goes through loginSuccessCallback, which saves the passport and login
 * type, builds the user model, notifies the game, fires reports and schedules a voucher query. The
 * single instance keeps two mutable fields, tj_way and regAccountType, which the entry points
 * overwrite before sending and which later requests and the success handler read back.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Account kinds held in regAccountType: guestLogin sets GUEST, register sets NORMAL, and
     * phoneLogin and shanyanLogin set PHONE. The value is passed to
     * ThirdDataReportManager.setRegister only when a response is marked as a registration.
     */
    public static final int REG_ACCOUNT_TYPE_UNKNOWN = 0;
    public static final int REG_ACCOUNT_TYPE_GUEST = 1;
    public static final int REG_ACCOUNT_TYPE_NORMAL = 2;
    public static final int REG_ACCOUNT_TYPE_PHONE = 3;
    //标注默认情况的tj_way
    private static final String CODE_TJ_WAY_DEFAULT = "0";
    //标注账号密码登录
    private static final String CODE_TJ_WAY_USER_ACCOUNT = "1";
    //标注app用户自动登录,自动登录情况的tj_way
    private static final String CODE_TJ_WAY_USER_AUTO = "2";
    //标注游客登录
    private static final String CODE_TJ_WAY_USER_GUEST = "20";
    //标注手机号登录
    private static final String CODE_TJ_WAY_USER_PHONE = "7";
    // 闪验登录
    private static final String CODE_TJ_WAY_SHANYAN_PHONE = "19";
    //标注sdk接口来源
    public static final String CODE_TJ_FROM_ANDROID_SDK = "800";
    /**
     * Statistics code sent as the "tj_way" field. Each login entry point assigns its own code
     * before building the request, so the field holds the code of the last flow started, which
     * need not be the flow whose response is being handled. It stays "0" until a login method
     * runs.
     */
    private String tj_way = CODE_TJ_WAY_DEFAULT;

    /**
     * Set by the guest, register, phone and one-tap flows but not by normalLogin or autoLogin, so
     * after those two it keeps whatever an earlier flow left. loginSuccessCallback reads it when
     * the response arrives, not when the request was sent.
     */
    private int regAccountType = REG_ACCOUNT_TYPE_UNKNOWN;

    /**
     * Created lazily in getInstance with a null check, a class lock and a second null check, so
     * concurrent first calls build only one object.
     */
    private static LoginManager instance;

    /**
     * Private so that objects are created only through getInstance.
     */
    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the statistics code of the most recently started login flow, or "0" if none has
     * started.
     */
    public String getUserActionTjWay() {
        return this.tj_way;
    }

    /**
     * Clears the stored login type and passport, drops the in-memory user and login flag, and
     * blanks the report GUID, then reports success to the caller with code 10000 and an empty
     * Bundle. Because app_pst is removed, a following autoLogin sends an empty passport. The
     * unified reporting uid is cleared only after the callback has fired.
     */
    public void logout(Activity activity, BaseGameSDKCallback resultCallback) {
        ApplicationPrefUtils.remove(activity, "loginType");
        ApplicationPrefUtils.remove(activity, "app_pst");
        UserInformation.getInstance().setmUser(null);
        UserInformation.getInstance().setLogin(false);
        DataReportManager.getInstance().GUID = "";
        resultCallback.onSuccess(10000, new Bundle());

        //统一接口
        ThirdDataReportManager.getInstance(activity).setUniqueUid("");
    }

    /**
     * 游客登录
     */
    @SuppressWarnings("Duplicates")
    public void guestLogin(Activity activity, SDKCallback callback) {
        // Both fields are assigned before the request is sent, so they stay changed even if the
        // request fails.
        tj_way = CODE_TJ_WAY_USER_GUEST;
        regAccountType = REG_ACCOUNT_TYPE_GUEST;
        // Response handler. Code 1 logs the user in. Otherwise, a "safe_true" flag of 1 inside
        // data selects a softer path that only toasts the server message and calls
        // onFinished(null). Any other failure calls onFailure, toasts the message (falling back to
        // the localized login-fail string) and marks the user logged out.
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("guestLogin code:" + paramObject.optInt("code"));
                    int statusCode = paramObject.optInt("code");
                    JSONObject dataJsonObj = paramObject.optJSONObject("data");
                    // The localized fallback text is resolved before the code is checked and is
                    // used only when the response has no "msg".
                    String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                    String messageStr = paramObject.optString("msg", defaultMessage);
                    if (statusCode == 1) {
                        //登录成功
                        if (callback != null) {
                            // The caller receives the whole response JSON as a string, before
                            // loginSuccessCallback runs and before the activity closes.
                            callback.onFinished(paramObject.toString());
                        }

                        // Stores login type 1 in preferences, so a later autoLogin reports this
                        // login as type 1.
                        loginSuccessCallback(activity, 1, paramObject);
                        // Closes the login screen after the game has been notified inside
                        // loginSuccessCallback; if that call throws, the catch below skips finish
                        // and the screen stays open.
                        activity.finish();
                    } else {
                        if (dataJsonObj != null && dataJsonObj.optInt("safe_true") == 1) {
                            String safeMsg = paramObject.optString("msg");
                            if (StringVerifyUtil.isNotEmpty(safeMsg)) {
                                SDKUtil.showToastByData(activity, safeMsg);
                            }
                            callback.onFinished(null);
                        } else {
                            callback.onFailure();
                            SDKUtil.showToastByData(activity, messageStr);
                            UserInformation.getInstance().setLogin(false);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only printed, including one thrown by loginSuccessCallback
                    // for a response without data or userinfo, so the steps after the throwing one
                    // are skipped silently.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                // Network errors only toast a non-empty message and the SDKCallback is not called,
                // so a caller waiting on it hears nothing in this case.
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                }
            }
        };

        // The device token is the MD5 of device_time, device_id and the "SCRETKEY" value from
        // UrlManager, joined in that order. Both of the first two inputs are also sent as plain
        // fields beside the token.
        String device_id = CommonUtils.getUnionDeviceId(activity);
        String device_time = CommonUtils.getSystemTimeSeconds();
        String device_token = CommonUtils.getMd5EncryptionStr(device_time + device_id + UrlManager.getInstance().getUrlByName("SCRETKEY"));
        Bundle bundle = new Bundle();
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("device_id", device_id);
        bundle.putString("device_time", device_time);
        bundle.putString("ajax", "1");
        bundle.putString("return", "1");
        // Sends the passport saved by the last successful login, or an empty string when none is
        // stored, as after logout.
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("device_token", device_token);
        bundle.putString("tj_way", tj_way);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("GUEST_URL"), activity, httpRequestEntity));
    }

    /**
     * Asks the guest-check endpoint whether this device has a guest account and records the answer
     * in the boolean preference KEY_LOGIN_HAS_GUEST. The request is signed the same way as in
     * guestLogin.
     */
    public void checkGuest(Activity activity, SDKCallback callback) {
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("checkGuest paramObject:" + paramObject.toString());
                    int statusCode = paramObject.optInt("code");
                    // Any code other than 1 stores false, including a missing code, which optInt
                    // reads as 0. A network error leaves the previously stored value in place.
                    ApplicationPrefUtils.setBoolean(activity, "KEY_LOGIN_HAS_GUEST", statusCode == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e("checkGuest callbackError:" + errorMsg);
            }
        };

        String device_id = CommonUtils.getUnionDeviceId(activity);
        String device_time = CommonUtils.getSystemTimeSeconds();
        String device_token = CommonUtils.getMd5EncryptionStr(device_time + device_id + UrlManager.getInstance().getUrlByName("SCRETKEY"));
        Bundle bundle = new Bundle();
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("device_id", device_id);
        bundle.putString("device_time", device_time);
        bundle.putString("ajax", "1");
        bundle.putString("return", "1");
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("device_token", device_token);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("GUEST_CHECK_URL"), activity, httpRequestEntity));
    }

    /**
     * 账号密码登录
     */
    @SuppressWarnings("Duplicates")
    public void normalLogin(final Activity activity, final String account, final String password, final String imgCode, final SDKCallback callback) {
        // A blank or short password ends the login here with only a toast; the SDKCallback is not
        // called and tj_way is left unchanged.
        if (!verifyPassword(activity, password)) {
            return;
        }
        // normalLogin does not set regAccountType, so it keeps the value left by whichever flow
        // ran before.
        tj_way = CODE_TJ_WAY_USER_ACCOUNT;
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("normalLogin code:" + paramObject.optInt("code"));
                    int statusCode = paramObject.optInt("code");
                    JSONObject dataJsonObj = paramObject.optJSONObject("data");
                    String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                    String messageStr = paramObject.optString("msg", defaultMessage);
                    if (statusCode == 1) {
                        //登录成功
                        AccountManager.getInstance().addAccount(activity, new Account(account, password));

                        // Unlike guestLogin, nothing is passed to the SDKCallback on success; the
                        // game learns of the login through loginSuccessCallback, and then the
                        // screen is closed.
                        loginSuccessCallback(activity, 1, paramObject);
                        activity.finish();
                    } else {
                        if (dataJsonObj != null && dataJsonObj.optInt("safe_true") == 1) {
                            String safeMsg = paramObject.optString("msg");
                            if (StringVerifyUtil.isNotEmpty(safeMsg)) {
                                SDKUtil.showToastByData(activity, safeMsg);
                            }
                            callback.onFinished(null);
                        } else {
                            callback.onFailure();
                            SDKUtil.showToastByData(activity, messageStr);
                            UserInformation.getInstance().setLogin(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", account);
        // The password is sent through CommonUtils.encryptPwd, while the Account saved on success
        // keeps the text as typed.
        bundle.putString("password", CommonUtils.encryptPwd(password));
        bundle.putString("s", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("img_code", imgCode);
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("callback", "");
        bundle.putString("tj_way", tj_way);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("LOGIN_URL"), activity, httpRequestEntity));
    }

    /**
     * 自动登录
     */
    @SuppressWarnings("Duplicates")
    public void autoLogin(Activity activity, SDKCallback callback) {
        // Auto login relies only on the stored app_pst passport; no account or password is sent.
        tj_way = CODE_TJ_WAY_USER_AUTO;
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // This handler has no try/catch, so an exception from loginSuccessCallback, such
                // as one caused by a response lacking data, propagates out of it.
                int statusCode = paramObject.optInt("code");
                String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                String messageStr = paramObject.optString("msg", defaultMessage);
                if (statusCode == 1) {
                    //登录成功
                    loginSuccessCallback(activity, ApplicationPrefUtils.getInt(activity, "loginType", 1), paramObject);
                    // onFinished(null) signals success only after the game has already been
                    // notified through loginSuccessCallback.
                    callback.onFinished(null);
                } else {
                    SDKUtil.showToastByData(activity, messageStr);
                    callback.onFailure();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                    // onFailure is called only when the error message is non-empty; an empty error
                    // leaves the caller without any callback.
                    callback.onFailure();
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("ajax", "1");
        bundle.putString("callback", "");
        bundle.putString("tj_way", tj_way);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("AUTO_LOGIN_URL"), activity, httpRequestEntity, false));
    }

    /**
     * 密码验证
     */
    private boolean verifyPassword(Activity mContext, String passWord) {
        // Rejects a null or empty password first, then anything under six characters. For example,
        // "abc12" (5 chars) fails with the length toast and "abc123" passes. The length counts
        // Java chars, and there is no upper limit or character-class rule.
        boolean result = false;
        if (TextUtils.isEmpty(passWord)) {
            CommonUtils.showToast(mContext, "密码不能为空");
        } else if (passWord.length() < 6) {
            CommonUtils.showToast(mContext, "密码不能少于6位数");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 手机号登陆
     */
    @SuppressWarnings("Duplicates")
    public void phoneLogin(final Activity activity, final String phone, final String phoneCode, final SDKCallback callback) {
        // Phone login marks the account type as PHONE, so a registration reported through this
        // flow carries type 3.
        regAccountType = REG_ACCOUNT_TYPE_PHONE;
        tj_way = CODE_TJ_WAY_USER_PHONE;
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("phoneLogin code:" + paramObject.optInt("code"));
                    int statusCode = paramObject.optInt("code");
                    String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                    String messageStr = paramObject.optString("msg", defaultMessage);
                    if (statusCode == 1) {
                        //登录成功
                        loginSuccessCallback(activity, 1, paramObject);
                        callback.onFinished(null);
                    } else {
                        SDKUtil.showToastByData(activity, messageStr);
                        UserInformation.getInstance().setLogin(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                    UserInformation.getInstance().setLogin(false);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("login_account", phone);
        // The number is sent twice: as plain text in login_account and encoded with EncUtil.enc in
        // phone_account.
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("phone_code", phoneCode);
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("callback", "");
        bundle.putString("tj_way", tj_way);
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("PHONE_LOGIN_URL"), activity, httpRequestEntity));
    }

    /**
     * 闪验登录
     */
    @SuppressWarnings("Duplicates")
    public void shanyanLogin(final Activity activity, final String data, final SDKCallback callback) {
        // Holds the "retMsg" field of the payload, which is returned to the caller when no access
        // token is present.
        String retMsg = "";
        // A null or empty payload returns before tj_way or regAccountType change, and without any
        // callback.
        if (TextUtils.isEmpty(data)) {
            Logger.e("shanyanLogin error, data is null !");
            return;
        }
        // These are assigned before the payload is parsed, so they change even when the token
        // check below ends the call without a request.
        tj_way = CODE_TJ_WAY_SHANYAN_PHONE;
        regAccountType = REG_ACCOUNT_TYPE_PHONE;
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("shanyanLogin code:" + paramObject.optInt("code"));
                    int statusCode = paramObject.optInt("code");
                    String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                    String messageStr = paramObject.optString("msg", defaultMessage);
                    JSONObject dataObj = paramObject.optJSONObject("data");

                    // The one-tap success flag is written to local storage whenever the server
                    // answers, whatever the code, but not on a network error.
                    DBUtil.setBoolean(activity, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", true);

                    if (statusCode == 1) {
                        //登录成功
                        loginSuccessCallback(activity, 1, paramObject);
                        callback.onFinished(null);
                    } else {
                        UserInformation.getInstance().setLogin(false);
                        // The string comparison is equivalent to statusCode == 20002. The reply is
                        // "20002&" followed by data.phone (an absent phone gives "20002&"), or
                        // just "20002" when data is missing.
                        if ("20002".equals("" + statusCode)) {  //已有手机号，去拉起一键登录
                            String msg = statusCode + "";
                            if (dataObj != null) {
                                String phone = dataObj.optString("phone", "");
                                msg += "&" + phone;
                            }
                            callback.onFinished(msg + "");
                        } else {
                            // Other failures pass the numeric code as a string to onFinished
                            // before the toast, e.g. "0" when code is absent. Here onFinished
                            // carries null on success and a code string on failure.
                            callback.onFinished(statusCode + "");
                            SDKUtil.showToastByData(activity, messageStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                    UserInformation.getInstance().setLogin(false);
                    callback.onFailure();
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", tj_way);

        String accessToken = "";
        try {
            // Parses the payload as a JSON object. The fields "version", "timestamp", "randoms"
            // and "device" are renamed with a "p" prefix, the other fields keep their names, and
            // the app's package name is added as "bundle".
            JSONObject dataObj = new JSONObject(data);
            accessToken = dataObj.optString("accessToken", "");
            bundle.putString("telecom", dataObj.optString("telecom", ""));
            bundle.putString("appId", dataObj.optString("appId", ""));
            bundle.putString("pversion", dataObj.optString("version", ""));
            bundle.putString("ptimestamp", dataObj.optString("timestamp", ""));
            bundle.putString("prandoms", dataObj.optString("randoms", ""));
            bundle.putString("pdevice", dataObj.optString("device", ""));
            bundle.putString("sign", dataObj.optString("sign", ""));
            bundle.putString("accessToken", accessToken);
            bundle.putString("bundle", activity.getPackageName());
            retMsg = dataObj.optString("retMsg", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing token ends the flow here with onFinished(retMsg), the same callback used for
        // success, so the caller receives the payload's message rather than a failure call.
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFinished(retMsg);
            return;
        }
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("PHONE_SHANYAN_LOGIN_URL"), activity, httpRequestEntity));

    }

    /**
     * 检测账号是否已经被注册
     */
    @SuppressWarnings("Duplicates")
    public void checkAccount(final Activity activity, String account, final SDKCallback callback) {
        // An empty account returns silently without calling the callback.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // Every answer, including non-success codes, is passed to the caller as the raw
                // response JSON string, so the caller has to read "code" itself. Network errors
                // are only logged.
                if (paramObject != null) {
                    callback.onFinished(paramObject.toString());
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e("checkAccount error: " + errorMsg);
            }
        };

        String device_id = CommonUtils.getUnionDeviceId(activity);
        String device_time = CommonUtils.getSystemTimeSeconds();

        Bundle bundle = new Bundle();
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("device_id", device_id);
        bundle.putString("device_time", device_time);
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        // Sends the account-login statistics code directly, without changing the tj_way field.
        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);
        bundle.putString("bundle", activity.getPackageName());
        // The account is encoded with EncUtil.enc before sending, like the phone number in the
        // phone and register requests.
        bundle.putString("account", EncUtil.enc(account));
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("CHECK_ACCOUNT_URL"), activity, httpRequestEntity, false));
    }

    /**
     * 获取自动填充的账号
     */
    public void getAutoSetAccount(final Activity activity, final SDKCallback callback) {
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("getAutoSetAccount() resp paramObject:" + paramObject.toString());
                    int statusCode = paramObject.optInt("code");
                    if (statusCode == 1) {
                        JSONObject dataObject = paramObject.optJSONObject("data");
                        // A success without a "data" object throws on toString, which the catch
                        // below swallows, so the caller gets no callback. Non-success codes are
                        // only logged.
                        callback.onFinished(dataObject.toString());
                    } else {
                        Logger.e("getAutoSetAccount fail: " + paramObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e("getAutoSetAccount error: " + errorMsg);
            }
        };

        String device_id = CommonUtils.getUnionDeviceId(activity);
        String device_time = CommonUtils.getSystemTimeSeconds();

        Bundle bundle = new Bundle();
        bundle.putString("device_id", device_id);
        bundle.putString("device_time", device_time);
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
        bundle.putString("bundle", activity.getPackageName());

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("GET_AUTOSET_ACCOUNT"), activity, httpRequestEntity, false));
    }

    /**
     * 注册
     */
    @SuppressWarnings("Duplicates")
    public void register(final Activity activity, final String login_account, final String phone, final String imgCode, final String phoneCode, final String password, final SDKCallback callback) {
        // Both fields change before password validation, so a rejected password still leaves
        // regAccountType at NORMAL and tj_way at "1".
        regAccountType = REG_ACCOUNT_TYPE_NORMAL;
        tj_way = CODE_TJ_WAY_USER_ACCOUNT;
        if (!verifyPassword(activity, password)) {
            return;
        }

        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("register code:" + paramObject.optInt("code"));
                    int statusCode = paramObject.optInt("code");
                    String defaultMessage = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                    String messageStr = paramObject.optString("msg", defaultMessage);
                    if (statusCode == 1) {
                        //登录成功
                        JSONObject dataObject = paramObject.optJSONObject("data");
                        // Writes request_type 1 into the response's data object in place, so
                        // loginSuccessCallback reads "1" from the same object and runs the
                        // registration reports. A response without data throws here, and nothing
                        // after this line runs.
                        dataObject.put("request_type", 1);

                        // Saves the new credentials locally, as a password login does.
                        AccountManager.getInstance().addAccount(activity, new Account(login_account, password));
                        loginSuccessCallback(activity, 1, paramObject);

                        //3为注册
                        DataReportManager.getInstance().reportTuiaInfo(activity, "3");
                        // onFinished(null) runs last, after the user, the reports and the
                        // registration event have been handled.
                        callback.onFinished(null);
                    } else {
                        // A failed registration toasts the message and clears the login flag; the
                        // SDKCallback is not called.
                        SDKUtil.showToastByData(activity, messageStr);
                        UserInformation.getInstance().setLogin(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                    SDKUtil.showToastByData(activity, errorMsg);
                    UserInformation.getInstance().setLogin(false);
                }
            }
        };


        Bundle bundle = new Bundle();
        bundle.putString("login_account", login_account);
        bundle.putString("phone_account", EncUtil.enc(phone));
        bundle.putString("img_code", imgCode);
        bundle.putString("phone_code", phoneCode);
        bundle.putString("password", CommonUtils.encryptPwd(password));
        bundle.putString("s", "1");
        bundle.putString("st", "1");
        bundle.putString("appid", UserInformation.getInstance().getAppid());
        bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        bundle.putString("save_state", "1");
        bundle.putString("ajax", "1");
        bundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        bundle.putString("tj_way", tj_way);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("REGISTER_URL"), activity, httpRequestEntity));
    }

    /**
     * 登录成功回调处理
     */
    private void loginSuccessCallback(final Activity activity, int loginType, JSONObject jsonObject) {
        // Every login path calls this. It saves loginType and the passport, rebuilds the user
        // model from data.userinfo, notifies the game through callback 2 with code 10000, fires
        // reports, shows the real-name dialog and schedules a voucher count. It expects data and
        // data.userinfo to be present and throws a NullPointerException otherwise.
        Logger.d("loginSuccess code:" + jsonObject.optInt("code"));
        Bundle mBundle = new Bundle();
        // 登录方式,注册方式
        mBundle.putInt("loginType", loginType);
        // Stored so that autoLogin can report the same type later; logout removes it.
        ApplicationPrefUtils.setInt(activity, "loginType", loginType);
        mBundle.putString("apps", UserInformation.getInstance().getData_apps());

        JSONObject dataObj = jsonObject.optJSONObject("data");
        // This is the passport that autoLogin, guestLogin and getVouchersCount read back from
        // preferences. A missing field stores an empty string.
        String appPst = dataObj.optString("app_pst");
        mBundle.putString("app_pst", appPst);
        ApplicationPrefUtils.setString(activity, "app_pst", appPst);

        // 保存登录状态
        UserInformation.getInstance().setLogin(true);
        FloatViewManager.getInstance().showFloatView(activity);
        // expire_time is read from the top level of the response, not from data, so it is empty
        // when absent there.
        mBundle.putString("expire_time", jsonObject.optString("expire_time"));
        String msg = activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_LOGIN_SUCCESS")));
        mBundle.putString("msg", msg);

        // Same object as dataObj above, fetched a second time.
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject userInfo = data.optJSONObject("userinfo");
        String loginAccount = userInfo.optString("login_account");
        String uid = userInfo.optString("uid");
        JSONObject forShowObj = userInfo.optJSONObject("for_show");

        // Holds "1" when register wrote request_type into data, or when the server sends it;
        // optString turns the int 1 into "1".
        String requestType = dataObj.optString("request_type");
        Logger.i("loginSuccess uid:" + uid + "，requestType：" + requestType + "，regAccountType:" + regAccountType);

        //记住当前登录的sdk账号
        ApplicationPrefUtils.setString(activity, "login_account", loginAccount);
        // 登录返回信息放进Bundle
        Iterator<String> iterator = userInfo.keys();
        // Every userinfo field is copied into the Bundle as a string, so nested objects such as
        // for_show arrive as JSON text. A userinfo key named like "loginType" or "app_pst" would
        // replace the value put earlier.
        while (iterator.hasNext()) {
            String key = iterator.next();
            mBundle.putString(key, userInfo.optString(key));
        }

        SQUserInfo mUser = new SQUserInfo();
        mUser.setUid(uid);
        mUser.setLogin_account(loginAccount);
        // Without for_show, adult and show-account are not set here, and the SHOW_ACCOUNT
        // preference keeps the value from an earlier login.
        if (null != forShowObj) {
            mUser.setAdult(forShowObj.optInt("IS_ADULT", 0) == 1);
            // The display name falls back to the login account when SHOW_NAME is missing.
            String showUser = forShowObj.optString("SHOW_NAME", loginAccount);
            ApplicationPrefUtils.setString(activity, "SHOW_ACCOUNT", showUser);
            mUser.setShow_account(showUser);
        }

        // Must be set before the delayed voucher query and the welcome toast, because both read
        // the user back from UserInformation.
        UserInformation.getInstance().setmUser(mUser);

        // The game is notified only after the user model is in place, so a callback that reads
        // UserInformation sees the new user.
        CallbackManager.getInstance().getCallback(2).onSuccess(10000, mBundle);

        // Reporting failures are printed and do not stop the rest of the success handling.
        try {
            DataReportManager.getInstance().reportEnterGameData(activity, new Bundle(), IGameSDK.DATA_TYPE_PRE_ENTER_GAME);
            DataReportManager.getInstance().reportPushDeviceInfo(activity, "", uid, loginAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        // Registration-only reporting runs when request_type is "1"; it uses regAccountType as it
        // stands when the response arrives.
        if ("1".equals(requestType)) {
            //统一接口用户注册事件上报
            ThirdDataReportManager.getInstance(activity).setUniqueUid(uid);
            //添加注册事件的账号类型
            ThirdDataReportManager.getInstance(activity).setRegister(regAccountType);

            //精准广告注册数据上报
            GDTReportManager.getInstance().reportGDTRegisterData(activity, uid);
        }

        // Records the login time as Unix time from DateTimeUtil.
        UserInformation.getInstance().setTcLoginTime(DateTimeUtil.getUnixTime());

        //登录成功延迟两秒获取vouchers数量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getVouchersCount(activity, null);
            }
        }, 2000);

        // Shows the name taken from for_show.SHOW_NAME, or the login account when SHOW_NAME was
        // missing.
        WelcomeToast.show(activity, UserInformation.getInstance().getmUser().getShow_account());
    }

    /**
     * 获取优惠券数量
     */
    @SuppressWarnings("Duplicates")
    public void getVouchersCount(Activity activity, SDKCallback callback) {
        // Queries the vouchers endpoint in count-only mode and pushes the number of usable
        // vouchers to the float view. It reads the current user from UserInformation, so
        // loginSuccessCallback must have set a user first.
        DataCallback dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("getVouchersCount success! result:" + paramObject.toString());
                    int statusCode = paramObject.optInt("code");
                    if (statusCode == 1) {
                        // Only a JSON array under data updates the float view; other shapes or
                        // codes leave the tip count unchanged.
                        JSONArray dataObject = paramObject.optJSONArray("data");
                        if (dataObject != null) {
                            FloatViewManager.getInstance().setTextTipVouchersCount(getValidVouchersCount(dataObject));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e("getVouchersCount fail! error:" + errorMsg);
            }
        };

        Bundle bundle = new Bundle();
        // The field is named "passport" here but comes from the same app_pst preference the login
        // requests use.
        String passport = ApplicationPrefUtils.getString(activity, "app_pst", "");
        bundle.putString("passport", passport);
        bundle.putString("game_id", UserInformation.getInstance().getAppid());
        bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        // Sends getData_referer as the referer, while the login requests send
        // getData_publish_platform.
        bundle.putString("referer", UserInformation.getInstance().getData_referer());
        bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());

        // 渠道ID
        bundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());

        //只查询数量
        bundle.putString("is_count", "1");

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);

        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("URL_VOUCHERS_COUNT"), activity, httpRequestEntity, false));
    }

    /**
     * 计算剩余vouchers数量
     */
    private int getValidVouchersCount(JSONArray data) {
        // Counts entries whose is_timeout and is_disabled are both not 1, with missing flags read
        // as 0. For example,
        // [{},{"is_timeout":1},{"is_disabled":1},{"is_timeout":0,"is_disabled":2}] gives 2.
        int count = 0;
        if (data != null && data.length() > 0) {
            try {
                for (int i = 0; i < data.length(); i++) {
                    // An element that is not a JSON object throws ClassCastException, which ends
                    // the loop, and the count collected so far is returned.
                    int isTimeOut = ((JSONObject) data.get(i)).optInt("is_timeout", 0);
                    int isDisabled = ((JSONObject) data.get(i)).optInt("is_disabled", 0);
                    if (1 != isTimeOut && 1 != isDisabled) {
                        count++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }
}
