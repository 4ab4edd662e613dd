/*
 * Page 50 logs in with the number in phoneNum and a typed SMS code. Both static fields are written
 * before the page is opened: PhoneInitFragment sets them, and so can other code. initView shows
 * the number, wires the code field and focuses it, and starts the countdown only when codeSent is
 * set. A tap on the countdown asks CodeManager for a new code and restarts the countdown on
 * success. The action button calls LoginManager.phoneLogin, and success finishes the whole login
 * activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

/**
 * 验证码页面（50）：为 phoneNum 输入验证码登录，可倒计时后重新发送
 */
public class PhoneCodeFragment extends BaseUserFragment {

    public static final String TAG = "PhoneCodeFragment";
    /**
     * The number the code is for.
     */
    public static String phoneNum = "";
    /**
     * Set by PhoneInitFragment when it has just sent a code, so this page opens counting down;
     * opened otherwise (one-click login's 20002), the first code is sent from here.
     */
    static boolean codeSent = false;

    private EditText et_code;
    private CountDownView count_down_view;

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView phoneNum:" + phoneNum);
        TextView tv_phone_num = (TextView) findViewByName("tv_phone_num");
        // The tip string is formatted with phoneNum as its argument.
        tv_phone_num.setText(getString(ResourceMan.getStringId(getActivity(), "sq_h5_sdk_phone_code_tip"), phoneNum));
        et_code = (EditText) findViewByName("et_phone_code");
        registerCleanEditText(et_code);
        registerSoftInputDoneEvent(et_code, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                // The done key clicks the action button, so it goes through the same empty-code
                // check and login as a tap.
                btn_user_action.performClick();
            }
        });
        count_down_view = (CountDownView) findViewByName("count_down_view");
        count_down_view.setOnClickListener(this);
        // The flag is cleared as soon as it is read, so the page does not count down again the
        // next time it is built without a new code.
        if (codeSent) {
            codeSent = false;
            startCountDown();
        }
        requestFocus(et_code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (view.equals(count_down_view)) {
            // A new code is requested only while the view is enabled and
            // CountDownView.isSendCodeValid holds. A failed request leaves the view as it was.
            if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
                CodeManager.getInstance().getSMSCode(getActivity(), "", phoneNum, new SDKCallback() {
                    @Override
                    public void onFinished(String data) {
                        startCountDown();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        } else if (view.equals(btn_user_action)) {
            // The code is trimmed, so input of only spaces counts as empty and gets the toast
            // without any request.
            String code = et_code.getText().toString().trim();
            if (StringVerifyUtil.isEmpty(code)) {
                SDKUtil.showToastByName(getActivity(), "sq_h5_sdk_code_empty");
                return;
            }
            final Activity activity = getActivity();
            // The activity is captured before the request, and a success finishes it. A failure
            // keeps the page open for another try.
            LoginManager.getInstance().phoneLogin(activity, phoneNum, code, new SDKCallback() {
                @Override
                public void onFinished(String data) {
                    activity.finish();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Prepares the countdown and then starts it.
     */
    private void startCountDown() {
        count_down_view.prepareCountDownTime();
        count_down_view.startCountDownTime();
    }
}
