/*
 * Maps page numbers to login fragments and swaps them into the login activity's container.
 * goFragmentView builds a new fragment for 4, 5 or 50 and replaces the container's content,
 * tagging it with the number. BaseFragment calls getLayoutKey to learn which layout key its class
 * inflates. Callers pass either a fragment or its activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 登录界面的页面切换：把编号对应的页面放进登录Activity的容器（4 账号登录，5 手机号，50 验证码）
 */
public class SDKFragmentManager {
    public static final String TAG = "SDKFragmentManager";

    private static SDKFragmentManager instance;

    public static SDKFragmentManager getInstance() {
        if (instance == null) {
            synchronized (SDKFragmentManager.class) {
                if (instance == null) {
                    instance = new SDKFragmentManager();
                }
            }
        }
        return instance;
    }

    private SDKFragmentManager() {
    }

    /**
     * Layout key in ResConstant of each page, so that BaseFragment inflates it by class.
     */
    static String getLayoutKey(Class<?> fragmentClass) {
        // The classes are compared exactly, so a subclass of one of these pages gets no key unless
        // it overrides getLayoutKey.
        if (fragmentClass == NormalLoginFragment.class) {
            return "SDK_NORMAL_LOGIN_LAYOUT";
        } else if (fragmentClass == PhoneInitFragment.class) {
            return "SDK_PHONE_INIT_LAYOUT";
        } else if (fragmentClass == PhoneCodeFragment.class) {
            return "SDK_PHONE_CODE_LAYOUT";
        }
        // Any other class gets an empty key.
        return "";
    }

    public void goFragmentView(Fragment fragment, int id) {
        // A fragment already detached gives a null activity, which the overload below ignores.
        goFragmentView(fragment.getActivity(), id);
    }

    /**
     * Replaces the page in the container; the page number is the fragment's tag.
     */
    public void goFragmentView(FragmentActivity activity, int id) {
        // An unknown number is logged and nothing changes, before the activity is even checked.
        Fragment fragment;
        if (id == 4) {
            fragment = new NormalLoginFragment();
        } else if (id == 5) {
            fragment = new PhoneInitFragment();
        } else if (id == 50) {
            fragment = new PhoneCodeFragment();
        } else {
            Logger.e(TAG, "goFragmentView unknown id:" + id);
            return;
        }
        // A null or finishing activity skips the switch silently, leaving the current page.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Logger.i(TAG, "goFragmentView id:" + id);
        // commitAllowingStateLoss lets a switch made from a late network callback commit even
        // after the activity saved its state. The change may then be missing if that saved state
        // is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceMan.getResourceId(activity, "fl_fragment_container"), fragment, String.valueOf(id))
                .commitAllowingStateLoss();
    }
}
