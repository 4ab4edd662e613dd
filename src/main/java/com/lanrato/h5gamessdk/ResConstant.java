/*
 * Each value must exactly match a layout or string resource name in the package, because
 * ResourceMan resolves names at run time and an unmatched name gives id 0. Renaming a resource
 * means updating its value here, while callers keep passing the field name.
 */
package com.lanrato.h5gamessdk;

/**
 * 资源名称表：界面通过 SDKAppManager.getResName(字段名) 取得资源名，再由 ResourceMan 按名称查找
 */
public final class ResConstant {

    // 布局
    public static final String SDK_MAIN_ACTIVITY_LAYOUT = "sq_h5_sdk_activity_login";
    public static final String SDK_POP_ACCOUNT_LIST = "sq_h5_sdk_pop_account_list";
    public static final String SDK_ACCOUNT_LIST_ITEM = "sq_h5_sdk_item_account";
    public static final String SDK_NORMAL_LOGIN_LAYOUT = "sq_h5_sdk_fragment_normal_login";
    public static final String SDK_PHONE_INIT_LAYOUT = "sq_h5_sdk_fragment_phone_init";
    public static final String SDK_PHONE_CODE_LAYOUT = "sq_h5_sdk_fragment_phone_code";
    /**
     * WebViewActivity asks for SDK_WEBVIEW_ACTIVITY_LAYOUT by this field name and then looks up
     * its title, close button and web view ids inside it.
     */
    public static final String SDK_WEBVIEW_ACTIVITY_LAYOUT = "sq_h5_sdk_activity_webview";
    public static final String SDK_WEBVIEW_DIALOG_LAYOUT = "sq_h5_sdk_dialog_webview";
    public static final String SDK_CONFIRM_DIALOG_LAYOUT = "sq_h5_sdk_dialog_confirm";

    // 文字
    public static final String SDK_NOT_LOGIN = "sq_h5_sdk_not_login";
    public static final String SDK_LOGIN_SUCCESS = "sq_h5_sdk_login_success";
    public static final String SDK_LOGIN_FAIL = "sq_h5_sdk_login_fail";
    public static final String SDK_REGISTER_FAIL = "sq_h5_sdk_register_fail";
    public static final String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";
    public static final String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";
    public static final String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";
    public static final String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";
    public static final String SDK_GET_VERIFY_CODE_SUCCESS = "sq_h5_sdk_get_verify_code_success";
    public static final String SDK_GET_VERIFY_CODE_FAIL = "sq_h5_sdk_get_verify_code_fail";
    public static final String SDK_CHECK_VERIFY_CODE_FAIL = "sq_h5_sdk_check_verify_code_fail";
    public static final String SDK_WELCOME = "sq_h5_sdk_welcome";
    public static final String SDK_EXIT_TIPS = "sq_h5_sdk_exit_tips";
    public static final String SDK_LOGOUT_TIPS = "sq_h5_sdk_logout_tips";
}
