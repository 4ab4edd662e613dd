/*
 * Initializes the SDK when the application is created, but only in the app's main process, where
 * the process name equals the package name. If no process name can be found at all, the process is
 * treated as main and initialization still runs.
 */
package com.lanrato.h5gamessdk;

import android.app.Application;
import android.os.Process;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.AppUtil;

public class GameSDKApplication extends Application {

    private void initApplication() {
        // 初始化SDK
        SDKAppManager.getInstance().init(this, SDKAppManager.SDK_TYPE_37, Constant.class, ResConstant.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //仅在主进程（或无法获取进程名时）初始化SDK
        String processName = this.getCurrentProcessName();
        if (TextUtils.isEmpty(processName) || this.getPackageName().equals(processName)) {
            // 初始化SDK
            this.initApplication();
        }
    }

    private String getCurrentProcessName() {
        // Falls back to a lookup by pid when the first helper returns an empty name. If both come
        // back empty, onCreate treats the process as the main one.
        String processName = AppUtil.getCurrentProcessName(this);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        } else {
            return AppUtil.getProcessName(Process.myPid());
        }
    }
}
