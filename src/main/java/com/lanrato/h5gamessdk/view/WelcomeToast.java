/*
 * Shows a short toast at the top centre that greets the given account, using the SDK_WELCOME
 * string mapped through getResName.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 登录成功后的欢迎提示
 */
public class WelcomeToast {

    public static void show(Activity activity, String account) {
        // The account fills the string's format argument. A null account becomes an empty string,
        // so the toast never reads "null".
        String text = activity.getString(ResourceMan.getStringId(activity,
                SDKAppManager.getInstance().getResName("SDK_WELCOME")), account == null ? "" : account);
        Logger.i("WelcomeToast: " + text);
        Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
