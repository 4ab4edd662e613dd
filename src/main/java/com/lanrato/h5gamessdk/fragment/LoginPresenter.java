package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

/**
 * 登录页面的动作：回到账号页面、游客登录
 */
public class LoginPresenter {

    /**
     * Back to the account screen as SDKLoginActivity.goAccountUI chooses it: 4 with saved accounts
     * (the last login type restored), else 5.
     */
    public void toMainView(FragmentActivity activity) {
        if (AccountManager.getInstance().getAccountsList(activity).size() > 0) {
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(activity, "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
            SDKFragmentManager.getInstance().goFragmentView(activity, 4);
        } else {
            SDKFragmentManager.getInstance().goFragmentView(activity, 5);
        }
    }

    /**
     * Guest login; a success reaches gameCallback (stored as the login callback, slot 2) and closes
     * the activity. sdkCallback may be null.
     */
    public void guestLogin(Activity activity, final SDKCallback sdkCallback, BaseGameSDKCallback gameCallback) {
        if (gameCallback != null) {
            CallbackManager.getInstance().setCallback(2, gameCallback);
        }
        // LoginManager calls its callback on every answer, so a null one is replaced here.
        LoginManager.getInstance().guestLogin(activity, new SDKCallback() {
            @Override
            public void onFinished(String data) {
                if (sdkCallback != null) {
                    sdkCallback.onFinished(data);
                }
            }

            @Override
            public void onFailure() {
                if (sdkCallback != null) {
                    sdkCallback.onFailure();
                }
            }
        });
    }
}
