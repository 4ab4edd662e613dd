/*
 * Runs a login screen with two modes, account with password and phone with SMS code. The static
 * currentLoginType picks the mode, so a later instance in the same process reopens on the last
 * one. initView binds the views, fills the account fields from the saved accounts, makes the
 * keyboard's Done action press the main button, then calls switchLoginTypeView to show the
 * matching panel. onClick sends the main button to executePhoneReq or executeAccountReq, each
 * checking input before calling LoginManager. A saved-account popup, built lazily by initPopWindow
 * and sized by updatePopupWindowHeight, lets the user pick or delete accounts, while CodeManager
 * and CountDownView request and pace SMS codes.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountListAdapter;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.DisplayUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.SoftKeyBordUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the item-click listener of the saved-account popup list, and is also given to every
 * clickable view below as its click listener, so onClick dispatches all of them.
 */
public class NormalLoginFragment extends BaseUserFragment implements AdapterView.OnItemClickListener {

    protected ImageView iv_account_list;
    protected PopupWindow aListViewPopupWindow;

    public static final String TAG = "NormalLoginFragment";
    /**
     * Mode codes compared with currentLoginType; switchLoginTypeView treats any value other than
     * LOGIN_TYPE_PHONE as the account mode.
     */
    public static int LOGIN_TYPE_ACCOUNT = 1;
    public static int LOGIN_TYPE_PHONE = 2;
    /**
     * Static phone text: it wins over the field when both are non-empty, and it is the default
     * when KEY_LOGIN_PHONE has no stored value.
     */
    public static String phoneNum = "";
    /**
     * Static, so it is shared by all instances, and onClick sets it before each panel switch so
     * the main button follows the visible mode.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;

    /**
     * Replaced in initAccountData; delete and onItemClick both index it by list position, so its
     * order must match the popup rows.
     */
    protected List<Account> accountInfo = new ArrayList<Account>();
    private View tv_go_forget_pwd;
    private View tv_go_reg_account;
    private View tv_go_guest_login;
    /**
     * Flips on each eye-icon click and is passed to changePwdDisplayState.
     */
    private boolean isPwdDisplay = false;
    private View layout_login_switch_nav;
    private View layout_login_switch_nav_index_account;
    private View layout_login_switch_nav_index_phone;
    private View view_login_switch_nav_index_account;
    private View view_login_switch_nav_index_phone;
    private EditText et_phone;
    private EditText et_code;
    private View layout_login_account;
    private View layout_login_phone;
    private CountDownView count_down_view;


    /**
     * Popup row height in dp; updatePopupWindowHeight multiplies it by the number of visible rows,
     * at most three. It is also passed unconverted as the first popup height, which
     * updatePopupWindowHeight replaces straight away.
     */
    protected int ACCOUNT_LISTITEM_HEIGHT = 39;

    @Override
    public void init() {
        super.init();
    }


    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");

        // Views are found by resource name through ResourceMan; any name that finds no view makes
        // the following setOnClickListener throw a NullPointerException.
        tv_go_forget_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_find_pwd"));
        tv_go_forget_pwd.setOnClickListener(this);
        tv_go_guest_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_guest_login"));
        tv_go_guest_login.setOnClickListener(this);
        tv_go_reg_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_reg_account"));
        tv_go_reg_account.setOnClickListener(this);
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

        iv_account_list = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);
        layout_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_account"));
        layout_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_phone"));
        layout_login_switch_nav = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav"));
        layout_login_switch_nav_index_account.setOnClickListener(this);
        layout_login_switch_nav_index_phone.setOnClickListener(this);

        et_phone = (EditText)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
        et_code = (EditText)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone_code"));

        count_down_view = (CountDownView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);
        view_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_account"));
        view_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_phone"));

        layout_login_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_account"));
        layout_login_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_phone"));

        // Only changes margins when the logo is hidden.
        adjustSDKLoginUIByType(AccountManager.getInstance().isShowLogo());

        // Fills the account fields and sets the account-list icon before the panel for the current
        // mode is shown.
        initAccountData();
        // Done on the password field presses the main button, which onClick then routes by the
        // current mode.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if(btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        // Same Done handling for the SMS code field in phone mode.
        registerSoftInputDoneEvent(et_code, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if(btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        // Restores the mode held in the static field, which may be phone mode from an earlier
        // visit.
        switchLoginTypeView(currentLoginType);
    }

    /**
     * Adds 20 dp above and below the tab bar when no logo is shown; with a logo the layout stays
     * as inflated. The cast needs the tab bar's parent to be a LinearLayout.
     */
    private void adjustSDKLoginUIByType(boolean isShowLogo) {
        if (!isShowLogo) {
            LinearLayout.LayoutParams navLp = (LinearLayout.LayoutParams)layout_login_switch_nav.getLayoutParams();
            navLp.topMargin = ScreenUtils.dip2px(getActivity(), 20);
            navLp.bottomMargin = ScreenUtils.dip2px(getActivity(), 20);
            layout_login_switch_nav.setLayoutParams(navLp);
        }
    }

    /**
     * Tab markers and the forgot-password link use INVISIBLE so they keep their space, while the
     * two panels use GONE so only one takes up room.
     */
    private void switchLoginTypeView(int type) {
        Logger.i("currentLoginType ==> " + type);
        view_login_switch_nav_index_account.setVisibility( type == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        view_login_switch_nav_index_phone.setVisibility( type == LOGIN_TYPE_PHONE ? View.VISIBLE : View.INVISIBLE);
        layout_login_account.setVisibility(type == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);
        layout_login_phone.setVisibility(type == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);
        tv_go_forget_pwd.setVisibility(type == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        if (type == LOGIN_TYPE_PHONE) {
            // Clear buttons are registered for the fields of the panel being shown, each tied to
            // its own named icon.
            registerCleanEditText(et_phone, "iv_clean3");
            registerCleanEditText(et_code, "iv_clean4");

            // Fills the phone field 200 ms later on the main thread. If both the static phoneNum
            // and the field are non-empty, the field is set to phoneNum; otherwise it gets the
            // KEY_LOGIN_PHONE value saved by executePhoneReq, with phoneNum as the default.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(NormalLoginFragment.phoneNum) && !TextUtils.isEmpty(et_phone.getText().toString())) {
                        et_phone.setText(NormalLoginFragment.phoneNum);
                    } else {
                        String savePhone = ApplicationPrefUtils.getString(getActivity().getApplicationContext(), "KEY_LOGIN_PHONE", NormalLoginFragment.phoneNum);
                        et_phone.setText(savePhone);
                    }
                }
            }, 200);
        } else {
            registerCleanEditText(et_login);
            registerCleanEditText(et_login_pwd, "iv_clean2");
        }

        // Saves the chosen mode on every switch, including the initial one in initView.
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", type);

        // Guest login link shows only when KEY_LOGIN_HAS_GUEST is true, and is re-read on each
        // switch.
        boolean hasGuest = ApplicationPrefUtils.getBoolean(getActivity(), "KEY_LOGIN_HAS_GUEST", false);
        tv_go_guest_login.setVisibility(hasGuest ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The parent handler runs first on every click; the chain below then matches the clicked
        // view by equals.
        super.onClick(view);
        if (view.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());
        } else if (view.equals(btn_user_action)) {
            if (NormalLoginFragment.currentLoginType == LOGIN_TYPE_PHONE) {
                executePhoneReq();
            } else {
                executeAccountReq();
            }
        } else if (view.equals(tv_go_forget_pwd)) {
            // Builds the forgot-password page address: the named URL first gets the common
            // parameters from appendParams2WebUrl, then login_account is appended only if that
            // text is absent, e.g. a typed "abc" adds login_account=abc.
            String forgetPwdUrl = UrlManager.getInstance().getUrlByName("FORGET_PWD");
            Uri.Builder builder = Uri.parse(forgetPwdUrl).buildUpon();
            forgetPwdUrl = UrlManager.getInstance().appendParams2WebUrl(getContext(), builder.toString(), false);
            builder = Uri.parse(forgetPwdUrl).buildUpon();
            if (!forgetPwdUrl.contains("login_account=")) {
                builder.appendQueryParameter("login_account", "" + et_login.getText().toString());
            }
            UrlManager.getInstance().startWebView(getActivity(), builder.toString(), "找回密码", null);
        } else if (view.equals(iv_account_list)) {//显示账号列表
            showAccountListPop(et_login);
        } else if (view.equals(tv_go_reg_account)) { //去注册
            // Asks the fragment manager for view index 5 to open registration.
            SDKFragmentManager.getInstance().goFragmentView(this, 5);
        } else if (view.equals(iv_pwd_eye)) {  // 显示隐藏密码
            // Each eye click flips between shown and hidden password text.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        } else if (view.equals(layout_login_switch_nav_index_account)) {
            // The static mode is set before switching so later clicks of the main button use the
            // account path.
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            switchLoginTypeView(currentLoginType);
        } else if (view.equals(layout_login_switch_nav_index_phone)) {
            // Same for phone mode; the phone field is then filled after the 200 ms delay.
            currentLoginType = LOGIN_TYPE_PHONE;
            switchLoginTypeView(currentLoginType);
        } else if (view.equals(count_down_view)) {
            // Sends whatever is in the phone field; getVerifyCode and sendSMSRequest do the gating
            // and validation.
            getVerifyCode(et_phone.getText().toString());
        } else if (view.equals(tv_go_guest_login)) {
            // Guest login gets the callback registered under key 2 in CallbackManager.
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(2);
            loginPresenter.guestLogin(getActivity(), null, callback);
        }
    }

    /**
     * Checks only the phone number: empty gives SDK_PHONE_EMPTY; otherwise spaces are removed and
     * the length must be 11, so "138 0013 8000" passes while a 10-digit number gives
     * SDK_PHONE_ERROR.
     */
    private boolean checkPhoneInfo(String phoneNum, String code) {
        if (StringVerifyUtil.isEmpty(phoneNum)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        } else if (phoneNum.replace(" ", "").length() != 11) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }
        return true;
    }

    /**
     * On success the phone is saved under KEY_LOGIN_PHONE, read back by switchLoginTypeView next
     * time, and the host activity is finished; on failure nothing changes here.
     */
    private void executePhoneReq() {
        // 手机号码登录
        final String phoneNum = et_phone.getText().toString();
        // The local phoneNum hides the static field and is final so the anonymous callback can
        // save it.
        String code = et_code.getText().toString();
        if (checkPhoneInfo(phoneNum, code)) {
            LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, code, new SDKCallback() {
                @Override
                public void onFinished(String data) {
                    ApplicationPrefUtils.setString(getActivity().getApplicationContext(), "KEY_LOGIN_PHONE", phoneNum);
                    getActivity().finish();
                }
                @Override
                public void onFailure() {}
            });
        }
    }
    /**
     * 检测用户输入的账号和密码
     */
    private boolean checkInfo(String accountName, String pwd) {
        // Account name is checked before password, so at most one toast appears per attempt.
        if (StringVerifyUtil.isEmpty(accountName)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        } else if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }

        return true;
    }

    /**
     * Passes the typed name and password plus an empty string to normalLogin once checkInfo
     * passes.
     */
    private void executeAccountReq() {
        String userNameLogin = et_login.getText().toString();
        String userPwdLoginPwd = et_login_pwd.getText().toString();
        if (checkInfo(userNameLogin, userPwdLoginPwd)) {
            LoginManager.getInstance().normalLogin(getActivity(), userNameLogin, userPwdLoginPwd, "",
                    new SDKCallback() {//manager层回调
                        @Override
                        public void onFinished(String data) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
    }


    /**
     * 显示账号列表下拉列表弹框
     */
    protected void showAccountListPop(final EditText etView) {

        // The popup is built on first use, and its width is read from et_login at that moment.
        if (aListViewPopupWindow == null) {
            initPopWindow();
        }
        // Works as a toggle: it opens only when the popup is closed and there are at least two
        // accounts; every other case goes to dismiss.
        if (etView != null && !aListViewPopupWindow.isShowing() && accountInfo.size() >= 2) {
            // The keyboard is closed first and the popup shown 100 ms later, so it anchors under
            // the field after the keyboard hides.
            SoftKeyBordUtils.closeKeybord(etView, getActivity());
            etView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field and arrow switch to their "open" look here; the dismiss listener
                    // set in initPopWindow switches them back.
                    et_login.setBackgroundResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_edittext_half_top_bg"));
                    iv_account_list.setImageResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_list_up"));
                    // The -3 vertical offset pulls the popup up by three pixels so it overlaps the
                    // field's lower edge.
                    aListViewPopupWindow.showAsDropDown(etView, 0, -3);
                }
            }, 100);
        } else {
            aListViewPopupWindow.dismiss();
        }
    }

    /**
     * 初始化登陆界面中账号密码相关的数据
     */
    protected void initAccountData() {
        // Reversing puts the last entry returned by getAccountsList first, and that entry fills
        // the fields below.
        accountInfo = AccountManager.getInstance().getAccountsList(getActivity());

        //将账号集合按照时间从晚到早排序
        Collections.reverse(accountInfo);

        int count = accountInfo.size();  //accountInfo.size()算账号数

        // The list icon hides for zero or one account, matching the two-account minimum in
        // showAccountListPop.
        if (count <= 1) {//保存的历史账号只有一个账号的话，隐藏列表icon
            iv_account_list.setVisibility(View.GONE);
        } else {
            iv_account_list.setVisibility(View.VISIBLE);
        }
        // With at least one account, its name and password are filled, the cursor goes to the end
        // of the name, and the password is masked.
        if (count > 0) {
            //根据最新登录的账号 设置账号和密码
            et_login.setText(accountInfo.get(0).getName());
            et_login_pwd.setText(accountInfo.get(0).getPwd());
            //设置光标显示在账号的文本末尾
            et_login.setSelection(accountInfo.get(0).getName().length());
            //最新登录的账号 设置密码隐藏
            changePwdDisplayState(et_login_pwd, false);
        }
    }

    /**
     * 初始化弹框ListView
     */
    protected void initPopWindow() {
        // Inflates the list layout named by SDK_POP_ACCOUNT_LIST and finds the ListView inside it.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                ResourceMan.getLayoutId(getActivity(), SDKAppManager.getInstance().getResName("SDK_POP_ACCOUNT_LIST")), null);

        ListView lvAccount = (ListView) contentView.findViewById(ResourceMan.getResourceId(getActivity(), "lvAccountList"));

        // The adapter gets accountInfo plus callbacks for clearing all entries and deleting one
        // row.
        AccountListAdapter accountListAdapter = new AccountListAdapter(
                getActivity(),
                accountInfo,
                new AccountListAdapter.Callback() {
                    @Override
                    public void empty() {
                        //x全部按钮
                        et_login.setText("");
                        et_login_pwd.setText("");
                        aListViewPopupWindow.dismiss();
                    }

                    @Override
                    public void delete(int position) {
                        // If the deleted entry's name equals the trimmed text in the account
                        // field, both fields are cleared so a removed account's password is not
                        // left on screen.
                        if (accountInfo != null && accountInfo.size() > 0) {
                            Logger.d("del account:" + accountInfo.get(position).getName());
                            String current_accountName = et_login.getText().toString().trim();
                            if (accountInfo.get(position).getName().equals(current_accountName)) {  //如果下拉列表删除的是输入框现在显示的账号，那么就清空输入框的账号密码
                                Logger.i("检测到删除的和显示的账号一致：" + current_accountName);
                                et_login.setText("");
                                et_login_pwd.setText("");
                            }

                            // The account is removed from AccountManager first, using the object
                            // still in the list, then removed from the list by position.
                            AccountManager.getInstance().removeAccount(getContext(), accountInfo.get(position));
                            accountInfo.remove(position);
                            if (aListViewPopupWindow != null) {
                                // Shrinks the popup to the new row count, resizing it in place if
                                // it is showing.
                                updatePopupWindowHeight();
                            }

                            // With one account or fewer left the list is closed and its icon
                            // hidden, and the fields are filled from the first remaining entry.
                            if (accountInfo.size() <= 1) {
                                if (aListViewPopupWindow != null) {
                                    aListViewPopupWindow.dismiss();
                                }
                                iv_account_list.setVisibility(View.GONE);
                                et_login.setText(accountInfo.get(0).name);
                                et_login_pwd.setText(accountInfo.get(0).pwd);
                            } else {
                                iv_account_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        lvAccount.setAdapter(accountListAdapter);
        lvAccount.setOnItemClickListener(this);
        // Created focusable with the list as content, then given the inflated layout as content.
        // Together with the background drawable set below, this lets a touch outside or Back close
        // the popup.
        aListViewPopupWindow = new PopupWindow(lvAccount, et_login.getWidth(), ACCOUNT_LISTITEM_HEIGHT, true);

        // 设置视图
        aListViewPopupWindow.setContentView(contentView);

        aListViewPopupWindow.setTouchable(true);
            /* 设置弹出窗口特征可以点击 */

        aListViewPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores the field background and down arrow however the popup closes, whether by item
        // click, toggle, deletion or outside touch.
        aListViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (et_login != null) {
                    et_login.setBackgroundResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_edittext_bg"));
                    iv_account_list.setImageResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_account_list_down"));
                }
            }
        });
        // Replaces the starting height with the real pixel height for the current account count.
        updatePopupWindowHeight();
    }

    /**
     * Height is the row height times the number of rows, capped at three: 2 accounts give 78 dp, 5
     * accounts give 117 dp, and a null list gives one row of 39 dp. The dp value is converted to
     * pixels; if the popup is showing it is also resized in place to the field's current width.
     */
    protected void updatePopupWindowHeight() {
        if (aListViewPopupWindow == null) {
            return;
        }

        int listHeightDp;
        if (accountInfo == null) {
            listHeightDp = ACCOUNT_LISTITEM_HEIGHT;
        } else {
            if (accountInfo.size() >= 3) {
                listHeightDp = ACCOUNT_LISTITEM_HEIGHT * 3;
            } else {
                listHeightDp = accountInfo.size() * ACCOUNT_LISTITEM_HEIGHT;
            }
        }
        int accountHeight = DisplayUtil.dip2px(getContext(), listHeightDp);
        Logger.i("popwindow accountHeight:" + accountHeight + ",size:" + accountInfo.size());
        aListViewPopupWindow.setHeight(accountHeight);
        aListViewPopupWindow.setFocusable(true);
        if (aListViewPopupWindow.isShowing()) {
            aListViewPopupWindow.update(et_login.getWidth(), accountHeight);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Closes the list, then copies the picked account's name and password into the fields by
        // position.
        aListViewPopupWindow.dismiss();
        et_login.setText(accountInfo.get(position).getName());
        et_login_pwd.setText(accountInfo.get(position).getPwd());
    }

    private void getVerifyCode(String phone) {
        // A code is requested only while the countdown view is enabled and the static
        // CountDownView.isSendCodeValid is true.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            sendSMSRequest(phone);
        }
    }
    /**
     * 发送短信
     */
    private void sendSMSRequest(String phoneNum) {
        // Same phone rules as checkPhoneInfo (non-empty, 11 characters after removing spaces),
        // with toasts looked up by name instead of by id.
        if (StringVerifyUtil.isEmpty(phoneNum)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        } else if (phoneNum.replace(" ", "").length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }


        // Requests the code for the phone number, with an empty string as the second argument.
        CodeManager.getInstance().getSMSCode(getActivity(), "", phoneNum, new SDKCallback() {
            @Override
            public void onFinished(String data) {
               // The countdown starts only after the request succeeds, so a failed request leaves
               // the send button usable.
               startCountDown();
               // After moving focus to the code field, the keyboard is toggled 200 ms later.
               requestFocus(et_code);
                //延迟打开软键盘
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Any exception here, such as getContext() returning null once the
                            // fragment is detached, is caught and printed.
                            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
            @Override
            public void onFailure() {}
        });
    }

    /**
     * Does nothing if the view was never bound; prepareCountDownTime runs before
     * startCountDownTime.
     */
    private void startCountDown() {
        if (count_down_view == null) {
            return;
        }
        count_down_view.prepareCountDownTime();
        count_down_view.startCountDownTime();
    }

}
