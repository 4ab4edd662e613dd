/*
 * Gives each account page the shared input behaviour, found by view name after BaseFragment
 * inflates the layout. initView looks up the common views, and any of them may be missing from a
 * given layout. It wires clicks to this fragment's onClick, which subclasses override after
 * calling super. Subclasses then call registerCleanEditText and registerSoftInputDoneEvent for
 * their own fields. The password field starts in clear text, and the eye icon's selected state
 * follows the display state.
 */
package com.lanrato.h5gamessdk.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号类页面基类：输入框、操作按钮、返回、密码显隐、清除按钮与软键盘完成键
 */
public abstract class BaseUserFragment extends BaseFragment implements View.OnClickListener {

    protected EditText et_login;
    protected EditText et_login_pwd;
    protected Button btn_user_action;
    protected View tv_go_back;
    protected View iv_pwd_eye;
    /**
     * Each page gets its own presenter, used by subclasses for the back action and guest login.
     */
    protected LoginPresenter loginPresenter = new LoginPresenter();

    /**
     * One watcher per field, so registering a field again replaces its clean icon's watcher.
     */
    private final Map<EditText, TextWatcher> cleanWatchers = new HashMap<EditText, TextWatcher>();

    public interface SoftInputDoneEvent {
        void doneEvent();
    }

    /**
     * Subclasses call super first, so these fields are set before they register their own views.
     */
    @Override
    public void initView() {
        super.initView();
        et_login = (EditText) findViewByName("et_login");
        et_login_pwd = (EditText) findViewByName("et_login_pwd");
        btn_user_action = (Button) findViewByName("btn_user_action");
        tv_go_back = findViewByName("tv_go_back");
        iv_pwd_eye = findViewByName("iv_pwd_eye");
        // Each common view is optional: a layout without it leaves the field null, and it gets no
        // listener.
        if (btn_user_action != null) {
            btn_user_action.setOnClickListener(this);
        }
        if (tv_go_back != null) {
            // Shown as MainFragment.setCanBack last said.
            tv_go_back.setVisibility(MainFragment.isCanBack() ? View.VISIBLE : View.GONE);
            tv_go_back.setOnClickListener(this);
        }
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setOnClickListener(this);
        }
        if (et_login_pwd != null) {
            // The password starts visible and the eye icon selected. A later tap on the eye is
            // left to the subclass's onClick to toggle.
            changePwdDisplayState(et_login_pwd, true);
        }
    }

    @Override
    public void onClick(View view) {
        Logger.d("BaseUserFragment", "onClick:" + view.getId());
    }

    /**
     * The keyboard's done key (or enter) runs event.
     */
    protected void registerSoftInputDoneEvent(EditText editText, final SoftInputDoneEvent event) {
        // Nothing is registered when either argument is null.
        if (editText == null || event == null) {
            return;
        }
        // Shows a done key on the keyboard so that IME_ACTION_DONE arrives below.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // A hardware enter triggers only on key down, so one press runs the event once
                // rather than again on key up. Returning true consumes the action, so the
                // keyboard's default handling does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    event.doneEvent();
                    return true;
                }
                return false;
            }
        });
    }

    protected void registerCleanEditText(EditText editText) {
        registerCleanEditText(editText, "iv_clean");
    }

    /**
     * The icon named cleanIdName shows while editText holds text, and a tap on it empties the field.
     */
    protected void registerCleanEditText(final EditText editText, String cleanIdName) {
        // The clean icon is looked up by name in this page's layout; a missing icon or null field
        // means no registration.
        final View cleanView = findViewByName(cleanIdName);
        if (editText == null || cleanView == null) {
            return;
        }
        // Only afterTextChanged acts, showing the icon for any non-empty text and hiding it at
        // length 0.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        // The map holds one watcher per field. Registering the same field again removes the old
        // watcher, so two watchers never drive the icon at once.
        TextWatcher old = cleanWatchers.put(editText, watcher);
        if (old != null) {
            editText.removeTextChangedListener(old);
        }
        editText.addTextChangedListener(watcher);
        // Sets the icon for text already in the field, such as a prefilled number, because the
        // watcher only reacts to later changes.
        cleanView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher, which hides the icon; focus then returns to
                // the emptied field.
                editText.setText("");
                requestFocus(editText);
            }
        });
    }

    /**
     * Shows the password in clear when display is true, hidden otherwise; the eye icon is selected
     * while it shows.
     */
    protected void changePwdDisplayState(EditText editText, boolean display) {
        // HideReturnsTransformationMethod shows the text as typed, and
        // PasswordTransformationMethod masks it.
        editText.setTransformationMethod(display ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character once the transformation is swapped.
        editText.setSelection(editText.length());
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setSelected(display);
        }
    }

    /**
     * A null field is ignored. Otherwise focus is taken and the cursor is placed at the end of the
     * text.
     */
    protected void requestFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.length());
    }
}
