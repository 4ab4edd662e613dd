/*
 * Holds one static flag that BaseUserFragment.initView reads when each page is built. Changing the
 * flag does not affect a page already shown.
 */
package com.lanrato.h5gamessdk.fragment;

/**
 * 登录页面的返回状态：setCanBack 最后一次的值决定各页面是否显示返回（tv_go_back）
 */
public final class MainFragment {

    private static boolean canBack = false;

    private MainFragment() {
    }

    public static void setCanBack(boolean back) {
        canBack = back;
    }

    public static boolean isCanBack() {
        return canBack;
    }
}
