/*
 * Requests an SMS verification code for a phone number and checks the code the user enters. Each
 * method puts form fields in a Bundle, with the phone encrypted by EncUtil.enc. It wraps them in
 * an HttpRequestEntity and a RequestModel whose URL comes from UrlManager by name, then sends them
 * with DoRequestUtils.doRequest. The JSON reply is handled by an anonymous DataCallback: a "code"
 * of 1 means success; any other value shows the server's "msg" as a toast, or a localized default,
 * and calls onFailure. Transport errors toast the error text when it is non-empty and call
 * onFailure.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

/**
 * 发送验证码管理
 */
public class CodeManager {
    public static final String TAG = "CodeManager";

    private static CodeManager instance;

    public static CodeManager getInstance() {
        if (instance == null) {
            synchronized (CodeManager.class) {
                if (instance == null) {
                    instance = new CodeManager();
                }
            }
        }
        return instance;
    }

    private CodeManager() {
    }

    /**
     * imgCode is the text the user typed for the image check; on success a toast confirms the
     * send, and the reply's "data" string (empty when absent) goes to onFinished.
     */
    public void getSMSCode(final Activity context, String imgCode, String account, final SDKCallback callback) {

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i(TAG, "getSMSCode paramObject:" + paramObject.toString());

                    int code = paramObject.optInt("code");
                    // The localized default is used only when the reply has no "msg" field.
                    String msg = paramObject.optString("msg", context.getString(ResourceMan.getStringId(context, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE_FAIL"))));
                    final String dataStr = paramObject.optString("data");
                    if (code == 1) {
                        SDKUtil.showToastByData(context, context.getString(ResourceMan.getStringId(context, SDKAppManager.getInstance().getResName("SDK_GET_VERIFY_CODE_SUCCESS"))));
                        callback.onFinished(dataStr);
                    } else {
                        SDKUtil.showToastByData(context, msg);
                        callback.onFailure();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callbackError(String errorMassege) {
                if (StringVerifyUtil.isNotEmpty(errorMassege)) {
                    SDKUtil.showToastByData(context, errorMassege);
                }
                callback.onFailure();
            }
        };
        // The request carries a timestamp from CommonUtils together with the fixed fields st and
        // ajax, both set to "1".
        String sStamp = CommonUtils.getSystemTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("phone", EncUtil.enc(account));
        bundle.putString("st", "1");
        bundle.putString("img_code", imgCode);
        bundle.putString("timestamp", sStamp);
        bundle.putString("ajax", "1");

        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        RequestModel rqModel = new RequestModel(UrlManager.getInstance().getUrlByName("GET_SMS_CODE_URL"), context, entity, false);

        DoRequestUtils.doRequest(context, dataCallback, rqModel);
    }


    /**
     * Sends the encrypted phone and the entered code, with no timestamp. On success onFinished
     * gets the server's msg rather than any data; on failure onFailure is called before the toast
     * is shown.
     */
    public void checkSMSCode(final Activity context, String code, String account, final SDKCallback callback) {
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.d(TAG, "checkSMSCode paramObject:" + paramObject.toString());

                    int code = paramObject.optInt("code");
                    String msg = paramObject.optString("msg", context.getString(ResourceMan.getStringId(context, SDKAppManager.getInstance().getResName("SDK_CHECK_VERIFY_CODE_FAIL"))));

                    if (code == 1) {
                        callback.onFinished(msg);
                    } else {
                        callback.onFailure();
                        SDKUtil.showToastByData(context, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String errorMassege) {
                if (StringVerifyUtil.isNotEmpty(errorMassege)) {
                    SDKUtil.showToastByData(context, errorMassege);
                }
                callback.onFailure();
            }

        };

        Bundle bundle = new Bundle();
        bundle.putString("phone", EncUtil.enc(account));
        bundle.putString("phone_code", code);
        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        RequestModel rqModel = new RequestModel(UrlManager.getInstance().getUrlByName("CHECK_SMS_CODE_URL"), context, entity);

        DoRequestUtils.doRequest(context, dataCallback, rqModel);
    }
}
