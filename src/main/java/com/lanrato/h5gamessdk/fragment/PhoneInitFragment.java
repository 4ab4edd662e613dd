/*
 * Page 5 takes a phone number and asks CodeManager to send an SMS code. sendCode rejects an empty
 * number or one not exactly 11 characters long, showing a toast. On success it stores the number
 * in static fields and opens page 50, which reads them in its initView. The back view returns
 * through LoginPresenter.toMainView, and the account link switches to page 4.
 */
package com.lanrato.h5gamessdk.fragment;

import android.view.View;
import android.widget.EditText;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

/**
 * 手机号页面（5）：输入手机号并发送验证码，成功后进入验证码页面（50）
 */
public class PhoneInitFragment extends BaseUserFragment {

    public static final String TAG = "PhoneInitFragment";
    /**
     * Prefills the number field.
     */
    public static String show_phone = "";

    private EditText et_phone;
    private View tv_go_account_login;

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        et_phone = (EditText) findViewByName("et_phone");
        // Prefills the number, which sendCode sets after a successful send, and places the cursor
        // after it.
        et_phone.setText(show_phone);
        et_phone.setSelection(et_phone.length());
        registerCleanEditText(et_phone);
        registerSoftInputDoneEvent(et_phone, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                btn_user_action.performClick();
            }
        });
        // The way to the account page shows only when accounts are saved.
        tv_go_account_login = findViewByName("tv_go_account_login");
        tv_go_account_login.setOnClickListener(this);
        // The visibility is decided once, when the page is built, from the saved accounts at that
        // moment.
        tv_go_account_login.setVisibility(AccountManager.getInstance().getAccountsList(getActivity()).size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (view.equals(tv_go_account_login)) {
            SDKFragmentManager.getInstance().goFragmentView(this, 4);
        } else if (view.equals(btn_user_action)) {
            sendCode(et_phone.getText().toString().trim());
        }
    }

    private void sendCode(final String phone) {
        // Only the length is checked: "1380013800" has 10 characters and gets SDK_PHONE_ERROR. Any
        // 11 characters, digits or not, go on to the request.
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        } else if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }
        // The empty first argument is passed through unchanged; on failure the page stays as it
        // is.
        CodeManager.getInstance().getSMSCode(getActivity(), "", phone, new SDKCallback() {
            @Override
            public void onFinished(String data) {
                // The fields are set before the switch, so PhoneCodeFragment.initView sees the
                // number and codeSent true and starts counting down straight away.
                show_phone = phone;
                PhoneCodeFragment.phoneNum = phone;
                PhoneCodeFragment.codeSent = true;
                // Goes to page 50 through this fragment's activity.
                SDKFragmentManager.getInstance().goFragmentView(PhoneInitFragment.this, 50);
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
