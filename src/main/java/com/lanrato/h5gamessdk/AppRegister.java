/*
 * Each received broadcast creates a WeChat Open SDK API object for the receiving context and
 * registers this app with it under PayManager.APP_ID. The intent's contents are never read.
 */
package com.lanrato.h5gamessdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrato.h5gamessdk.manager.PayManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(PayManager.APP_ID);
    }
}
