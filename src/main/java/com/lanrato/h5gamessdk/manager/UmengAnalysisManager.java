/*
 * Starts Umeng analytics for a single referer only. init() compares the user's referer with
 * REFERER_ANALYSIS. On a match it reads the app key and secret from the game.cfg properties and
 * calls UMConfigure with a channel built from the referer and the referer parameter. Any other
 * referer makes init() do nothing.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Properties;

public class UmengAnalysisManager {

  private static final String TAG = "UmengAnalysisManager";
  private static UmengAnalysisManager instance = null;
  private boolean isSupport = false;

  private static final String REFERER_ANALYSIS = "h5_63_37cs_cpt_tyyzj";


  private static final String KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
  private static final String KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

  private UmengAnalysisManager() {

  }

  public static UmengAnalysisManager getInstance() {
    if (instance == null) {
      instance = new UmengAnalysisManager();
    }
    return instance;
  }

   public void init(Context context) {
    Logger.printLog(TAG, "umeng analysis start init");

    String referer = UserInformation.getInstance().getData_referer();
    String paramReferer = UserInformation.getInstance().getData_referer_param();

    try {
      // The comparison is exact and case-sensitive; a null referer simply fails it.
      if (REFERER_ANALYSIS.equals(referer)) {
        Properties props = SDKUtil.readPropertites(context,
            "game.cfg");
        // A missing key yields "" rather than null, so UMConfigure still gets a string.
        String appkey = props.getProperty(KEY_UMENG_ANALYSIS_APPKEY, "");
        String analysisSecret = props.getProperty(KEY_UMENG_ANALYSIS_SECRET, "");

        // The channel is the referer and the referer parameter joined by "-", so parameter "abc"
        // gives "<referer>-abc". A null parameter becomes the text "null".
        UMConfigure.init(context, appkey, referer + "-" + paramReferer, UMConfigure.DEVICE_TYPE_PHONE,
            analysisSecret);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.printErrorLog(TAG, "umeng analysis init fail!");
    }
  }
}
