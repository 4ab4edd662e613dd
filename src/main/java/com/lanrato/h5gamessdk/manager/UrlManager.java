/*
 * Builds the URLs the SDK's web pages use and opens them. Base URLs are read by field name through
 * reflection on a class named via setUrlClazzName. That call must come before getUrlByName,
 * getFloatViewURL or getUrlOfPay, otherwise they get "". appendParams2WebUrl adds login, device,
 * game and orientation query parameters from stored prefs and UserInformation. getFloatViewURL
 * picks a base URL by page type and orientation before adding those parameters. startWebView
 * launches WebViewActivity with a URL, and startDialogWebView loads one into a reused
 * SQWebviewDialog.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.lang.reflect.Field;

/**
 * 获取跳转的url管理类
 *
 */
public class UrlManager {
  // 37SDK移动端webview
  private static final String PLATFORM = "37";


  private static final String NAME_PAGE_TYPE = "pagetype";
  private static final String NAME_PAGE_STYLE = "pagestyle";

  private static UrlManager instance = null;

  /**
   * Double-checked locking: the lock is taken only while no instance exists, and the second check
   * stops two threads from each creating one.
   */
  public static UrlManager getInstance() {
    if (instance == null) {
      synchronized (UrlManager.class) {
        if (instance == null) {
          instance = new UrlManager();
        }
      }
    }
    return instance;
  }

  private String mClazzName;
  /**
   * This field is static and loaded once, then reused for every lookup, even if setUrlClazzName
   * later supplies another name.
   */
  private static Class<?> mClazz;

  private UrlManager() {

  }

  /**
   * 获取悬浮窗口的URL链接
   *
   * @param context  Context
   * @param pageType 跳转的详细页面类型，3 为客服页面
   */
  public String getFloatViewURL(Context context, int pageType) {

    boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    // 如果之前选择了支付，这里重新进入悬浮窗，将设置为false
    PayManager.getInstance().isGoPay = false;

    // 拼接url
    Uri.Builder builder;
    // The service page ignores orientation. For other pages, landscape picks SDK_HELPER_URL and
    // any other orientation picks SDK_HELPER_URL_PORT.
    if (pageType == FloatConfig.FLOAT_PAGETYPE_SERVICE) {
      builder = Uri.parse(UrlManager.getInstance().getUrlByName("SDK_KEFU_CONTROLLER_URL")).buildUpon();
    } else {
      builder = Uri.parse(isLandscape ? getInstance().getUrlByName("SDK_HELPER_URL") :
          getInstance().getUrlByName("SDK_HELPER_URL_PORT")).buildUpon();
    }
    // pagetype is added first, so it comes before the common parameters in the query.
    builder.appendQueryParameter(NAME_PAGE_TYPE, pageType + "");

    return appendParams2WebUrl(context, builder.toString());
  }


  public String appendParams2WebUrl(Context context, String url) {
    return appendParams2WebUrl(context, url, true);
  }
  // 拼接上必要的参数
  public String appendParams2WebUrl(Context context, String url, boolean needAppendAccount) {
    Uri.Builder builder = Uri.parse(url).buildUpon();

    // Missing prefs give "", so user_token and login_account are still appended, with empty
    // values.
    String account = ApplicationPrefUtils.getString(context, "login_account", "");
    String pst = ApplicationPrefUtils.getString(context, "app_pst", "");
    String gameId = UserInformation.getInstance().getAppid();
    boolean isLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

    builder.appendQueryParameter("platform", PLATFORM);
    builder.appendQueryParameter("clientid", UserInformation.getInstance().getData_device_code());
    // Landscape gives pagestyle=2; portrait or any other orientation gives 1.
    builder.appendQueryParameter(NAME_PAGE_STYLE, isLandscape ? "2" : "1");
    builder.appendQueryParameter("user_token", pst);
    builder.appendQueryParameter("game_id", gameId);
    builder.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id());
    builder.appendQueryParameter("appstyle", "4");
    builder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);

    // The two-argument overload always passes true; only callers of this form can omit
    // login_account.
    if (needAppendAccount) {
      builder.appendQueryParameter("login_account", account);
    }
    return builder.toString();
  }

  /**
   * 在内置网页中打开链接
   *
   * @param context   Context
   * @param url       欲打开的链接地址
   * @param titleName 欲打开的网页对应的 title 信息:比如：充值中心等
   */
  public void startWebView(Context context, final String url, final String titleName, final Bundle extras) {
    if (context == null)
      return;

    if (StringVerifyUtil.isEmpty(url))
      return;

    Logger.i("new startWebView url=" + url);
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", titleName);
    // The extras are added after url and title, so an extras key named "url" or "title" replaces
    // those values.
    if (extras != null)
      intent.putExtras(extras);
    context.startActivity(intent);
  }

  public void setUrlClazzName(String clazz) {
    mClazzName = clazz;
  }

  public String getUrlByName(String name) {
    return getUrlByName(mClazzName, name);
  }

  /**
   * 通过反射获取value
   *
   * @param clazzPath
   * @param name
   * @return
   */
  private String getUrlByName(String clazzPath, String name) {
    // An empty class name, as when setUrlClazzName was never called, returns "" without touching
    // reflection.
    if (TextUtils.isEmpty(clazzPath) || TextUtils.isEmpty(name)) {
      return "";
    }

    try {
      if (mClazz == null) {
        mClazz = Class.forName(clazzPath);
      }
      // The name is trimmed, so " SDK_PAY_URL " also matches. getDeclaredField finds only fields
      // declared in that class itself. field.get(null) needs an accessible static field; a
      // missing, non-static or non-public field throws, and the catch returns "".
      Field field = mClazz.getDeclaredField(name.trim());
      // A static field holding null comes back as the text "null", not "".
      return String.valueOf(field.get(null));

    } catch (Exception e) {
      Log.e(Logger.TAG, "getUrlValue fail, fieldName:" + name);
      return "";
    }
  }

  public String getUrlOfPay() {
    return getUrlByName("SDK_PAY_URL");
  }

  private SQWebviewDialog webviewDialog;

  public SQWebviewDialog startDialogWebView(String title, String url) {
    if (TextUtils.isEmpty(url))
      return null;

    // The dialog is built on the first call; each call sets its title and loads its url.
    // The SDK context must be an Activity, or the cast throws.
    if (webviewDialog == null) {
      webviewDialog = new SQWebviewDialog((Activity) SDKAppManager.getInstance().getContext());
      webviewDialog.setForce(false);
      webviewDialog.show();
    }
    webviewDialog.setTitle(title);
    webviewDialog.loadUrl(url);
    // show() runs on every call, not only at creation, so each call ends by asking the dialog to
    // display the new page.
    webviewDialog.show();
    return webviewDialog;
  }

}
