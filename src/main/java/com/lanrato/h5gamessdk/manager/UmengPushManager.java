/*
 * Sets up Umeng push. init() reads the push app key and secret, plus optional extra-channel ids,
 * from game.cfg. It then starts UMConfigure with the user's referer as channel and registers the
 * device with PushAgent. On the first successful registration the callback passes the device token
 * to DataReportManager, which reports the device info and starts the push ping. It then sets
 * isHandlePush so repeat callbacks are ignored. Afterwards the MiPushRegistar and HuaWeiRegister
 * channels are registered. isHandlePush() lets other code see whether a token has been handled.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Properties;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengPushManager {

  private static final String TAG = "UmengPushManager";
  private static UmengPushManager instance = null;
  /**
   * Becomes true only once init gets past the key and secret check.
   */
  private boolean isSupport = false;
  /**
   * Once set by the first successful callback, it stays true for the singleton's lifetime.
   */
  private boolean isHandlePush = false;

  private static final String KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
  private static final String KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";
  private static final String KEY_UMENG_PUSH_MI_APPID = "MI_PUSH_APPID";
  private static final String KEY_UMENG_PUSH_MI_APPKEY = "MI_PUSH_APPKEY";

  private UmengPushManager() {

  }

  public static UmengPushManager getInstance() {
    if (instance == null) {
      instance = new UmengPushManager();
    }
    return instance;
  }

  public boolean isHandlePush() {
    return isHandlePush;
  }

  public void init(final Context application) {
    Logger.printLog(TAG, "umeng push start init");

    String channel = UserInformation.getInstance().getData_referer();
    // The empty defaults let the check below treat a missing key and a failed config read the same
    // way.
    String pushSecret = "";
    String miAppid = "";
    String miAppkey = "";
    String appkey = "";

    try {

      Properties props = SDKUtil.readPropertites(application, "game.cfg");
      appkey = props.getProperty(KEY_UMENG_PUSH_APPKEY, "");
      pushSecret = props.getProperty(KEY_UMENG_PUSH_SECRET, "");
      miAppid = props.getProperty(KEY_UMENG_PUSH_MI_APPID, "");
      miAppkey = props.getProperty(KEY_UMENG_PUSH_MI_APPKEY, "");

      // The secret is never logged: it shows as "***" when present and as blank when empty.
      Logger.printLog(TAG, "parse \nchannel:" + channel + ",\nappkey:" + appkey +
          ",\npushSecret:" + (TextUtils.isEmpty(pushSecret) ? "" : "***") + "\n");

    } catch (Exception e) {
      e.printStackTrace();
      Logger.printErrorLog(TAG, "init(), parse config error!");
    }

    try {
      // If either value is missing, init returns before isSupport is set and before any Umeng
      // call.
      if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pushSecret)) {
        Logger.printErrorLog(TAG, " [push_appkey] or [push_secret] is null, umeng push be ignore!");
        return;
      }

      isSupport = true;
      UMConfigure.setLogEnabled(true);
      UMConfigure.init(application, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);

      PushAgent mPushAgent = PushAgent.getInstance(application);
      mPushAgent.register(new IUmengRegisterCallback() {
        @Override
        public void onSuccess(String deviceToken) {
          //注册成功会返回device token
          Logger.printLog(TAG, "umeng push init success! get device_token:" + deviceToken);

          // Guards against onSuccess arriving more than once, so the device info is reported and
          // the ping started only for the first token.
          if(!isHandlePush){
            DataReportManager.getInstance().reportPushDeviceInfo(application.getApplicationContext(),
                deviceToken, "", "");
            DataReportManager.getInstance().startPushPing(application.getApplicationContext(), deviceToken);
            isHandlePush = true;
          }else{
            Logger.printErrorLog(TAG, "umeng push processed, ignore!" + deviceToken);
          }
        }

        @Override
        public void onFailure(String code, String message) {
          Logger.printErrorLog(TAG, "umeng push init fail! :" + code + " | " + message);
        }
      });

      // The separate try means a failure in the extra channels is only logged, with no stack
      // trace. PushAgent registration has already been issued by then.
      try {
        Logger.printLog(TAG, "开始初始化ROM独立push通道，miAppid:" + miAppid + ",miAppkey:" + miAppkey);
        // The Mi channel needs both its id and its key; the HuaWeiRegister call below runs
        // whenever this point is reached.
        if (!TextUtils.isEmpty(miAppid) && !TextUtils.isEmpty(miAppkey)) {
          // 小米通道
          MiPushRegistar.register(application, miAppid, miAppkey);
        }
        // 华为通道，注册接口
        HuaWeiRegister.register(application);
      } catch (Exception e) {
        Logger.printErrorLog(TAG, "初始化ROM独立push通道异常！");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
