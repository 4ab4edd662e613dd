/*
 * Stand-in for the carrier one-click login service's own page (see OneKeyLoginService), built in
 * code: the device's number masked, one-click login (1000, or 1022 with no number), other ways
 * (1013) and back (1011, also the back key). It answers once and closes.
 */
package com.carrier.onekey;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OneKeyLoginActivity extends Activity implements View.OnClickListener {

    private String number;
    private boolean answered;
    private TextView tvBack;
    private Button btnLogin;
    private Button btnOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = OneKeyLoginService.localNumber(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);
        tvBack = addText(root, "< 返回", 16);
        addText(root, "本机号码一键登录", 20);
        addText(root, number == null ? "未获取到本机号码" : OneKeyLoginService.mask(number), 28);
        btnLogin = new Button(this);
        btnLogin.setText("本机号码一键登录");
        root.addView(btnLogin);
        btnOther = new Button(this);
        btnOther.setText("其他方式登录");
        root.addView(btnOther);
        tvBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        setContentView(root);
    }

    private TextView addText(LinearLayout root, String text, int sp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(0, 24, 0, 24);
        root.addView(tv);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            if (number == null) {
                answer(OneKeyLoginService.CODE_NO_NUMBER, OneKeyLoginService.message("未获取到本机号码"));
                return;
            }
            try {
                answer(OneKeyLoginService.CODE_SUCCESS, OneKeyLoginService.loginResult(this, number));
            } catch (Exception e) {
                answer(OneKeyLoginService.CODE_NO_NUMBER, OneKeyLoginService.message("获取登录信息失败"));
            }
        } else if (v == btnOther) {
            answer(OneKeyLoginService.CODE_OTHER_WAY, OneKeyLoginService.message("其他方式登录"));
        } else if (v == tvBack) {
            answer(OneKeyLoginService.CODE_BACK, OneKeyLoginService.message("用户选择返回"));
        }
    }

    @Override
    public void onBackPressed() {
        answer(OneKeyLoginService.CODE_BACK, OneKeyLoginService.message("用户选择返回"));
    }

    private void answer(int code, String result) {
        if (answered) {
            return;
        }
        answered = true;
        finish();
        OneKeyLoginService.deliver(code, result);
    }
}
