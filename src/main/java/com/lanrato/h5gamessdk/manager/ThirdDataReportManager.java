/*
 * Forwards lifecycle, user, registration, game-role and purchase events to the TeaAgent/AppLog
 * analytics library, but only once init() has set the reporting flag to "1". The singleton starts
 * with the flag at "0", so every reporting method returns early until init() reads the flag, app
 * id and app name through HttpRequestEntity. init() must therefore run before the other methods.
 * Each reporting method checks the flag on its own and logs why it skipped.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

public class ThirdDataReportManager {
	private static final String TAG = "ThirdDataReportManager";

	/**
	 * Holds the context given to the first getInstance call; contexts passed to later calls are
	 * ignored. If it is null, init() replaces it with the SDK context before TeaAgent uses it.
	 */
	private Context context;
	// 是否今日头条渠道
	private String isjrtt;
	/**
	 * -1 means no valid app id, and init() stops reporting setup while it holds.
	 */
	private int jrttAppid = -1;
	private String jrttAppName;

	private static ThirdDataReportManager instance = null;
	
	private ThirdDataReportManager(Context context) {
		this.context = context;
		isjrtt = "0";
	}

	public static ThirdDataReportManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThirdDataReportManager(context);
		}
		return instance;
	}
	
	/**
	 * Only the exact string "1" turns reporting on; "0", null or any other value from the config
	 * keeps it off.
	 */
	private boolean isReportData(){
		return "1".equals(isjrtt);
	}
	
	public void init() {
		Logger.printLog(TAG, "jrtt analysis start init");

		String referer = UserInformation.getInstance().getData_referer();

		if(TextUtils.isEmpty(referer)){
			Logger.printErrorLog(TAG, "jrtt referer为空，忽略今日头条数据上报");
			return;
		}
		
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
		try {
			isjrtt = (String) httpRequestEntity.get("SDK_IS_JRTT");
			jrttAppName = (String) httpRequestEntity.get("SDK_JRTT_APPNAME");
			String strJrttAppid = (String) httpRequestEntity.get("SDK_JRTT_APPID");
			if(!TextUtils.isEmpty(strJrttAppid) && TextUtils.isDigitsOnly(strJrttAppid)){
				// A digit string too large for an int, such as "99999999999", makes parseInt
				// throw. The catch below logs it and jrttAppid stays -1; a value like "12a" fails
				// isDigitsOnly and also leaves -1.
				jrttAppid = Integer.parseInt(strJrttAppid);
			}

			Logger.printLog(TAG, "今日头条appid：" + jrttAppid + ",jrttAppName:" + jrttAppName + ",referer:" + referer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isReportData()) {
			Logger.printErrorLog(TAG, "非jrtt，忽略数据上报");
			return;
		}

		if(jrttAppid == -1){
			Logger.printErrorLog(TAG, "jrttAppid 获取失败，忽略数据上报");
			return;
		}
		if(TextUtils.isEmpty(jrttAppName)){
			Logger.printErrorLog(TAG, "jrttAppName 为空，忽略数据上报");
			return;
		}

		Logger.d("jrtt init()! --> jrttAppid:" + jrttAppid);

		// The fallback matters because TeaAgent.init, onResume and onPause all use this field.
		if (context == null) {
			context = SDKAppManager.getInstance().getContext();
		}

		// The referer becomes the TeaAgent channel and the numeric id becomes its aid.
		TeaAgent.init(TeaConfigBuilder.create(context).setAppName(jrttAppName)
				.setChannel(referer).setAid(jrttAppid).createTeaConfig());
		AppLog.setDebug(true);
		com.bytedance.common.utility.Logger.setLogLevel(1);
	}

	public void onResume() {
		if (!isReportData()) {
			Logger.w("onResume() jrtt ignore!");
			return;
		}

		Logger.d("jrtt onResume()!");
		TeaAgent.onResume(context);
	}

	public void onPause() {
		if (!isReportData()) {
			Logger.w("onPause() jrtt ignore!");
			return;
		}

		Logger.d("jrtt onPause()!");
		TeaAgent.onPause(context);
	}

	public void setUniqueUid(String account) {
		if (!isReportData()) {
			Logger.w("setUniqueUid() jrtt ignore!");
			return;
		}

		Logger.d("jrtt setUniqueUid() --> " + account);
		TeaAgent.setUserUniqueID(account);
	}
	
	public void setRegister(int accountType){
		Logger.printLog(TAG, "jrtt Register:" + accountType);
		
		// Unknown account types are never reported, even when reporting is on.
		if(!isReportData() || accountType==LoginManager.REG_ACCOUNT_TYPE_UNKNOWN){
			Logger.printErrorLog(TAG, "setRegister() jrtt ignore!,accountType:" + accountType);
			return;
		}

		Logger.d("jrtt setRegister() --> accountType:" + accountType);

		// Only the phone type is reported as "mobile"; every other known type is reported as
		// "account".
		if (accountType == LoginManager.REG_ACCOUNT_TYPE_PHONE) {
			// 手机号注册
			EventUtils.setRegister("mobile", true);
		} else {
			// 其他账号
			EventUtils.setRegister("account", true);
		}
	}
	
	public void reportGameData(String eventName, Bundle bundle){
		if (!isReportData()) {
			Logger.d("reportGameData() jrtt ignore! gameDataType:" + eventName);
			return;
		}
		
		// A null bundle is dropped silently, without the log line used for the disabled case.
		if(bundle == null){
			return;
		}

		try {
			JSONObject uploadParam = new JSONObject();
			uploadParam.put("gamerole_id", bundle.getString("roleId"));
			uploadParam.put("gamerole_name", bundle.getString("roleName"));
			uploadParam.put("server_id", bundle.getString("serverId"));
			uploadParam.put("server_name", bundle.getString("serverName"));
			// The + "" turns a missing level into the text "null". The other missing values stay
			// null, and JSONObject.put removes a key given a null value, so those keys are simply
			// absent.
			uploadParam.put("level", bundle.getString("roleLevel") + "");
			
			Logger.printLog(TAG, "jrtt reportGameData() --> uploadParam:" + uploadParam.toString());
			AppLogNewUtils.onEventV3(eventName, uploadParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean reportPurchase(String price) {
		if (!isReportData()) {
			Logger.d("reportPurchase() jrtt ignore! gameDataType:");
			return false;
		}

		// 金额解析失败时按1上报
		int money;
		try {
			// The value is truncated, not rounded: "12.99" gives 12 and "0.5" gives 0. A null or
			// non-numeric price throws, and 1 is used instead.
			money = (int)Float.valueOf(price).floatValue();
		}
		catch (Exception e){
			money = 1;
		}

		try {
			Logger.i("JRTTSM, money:" + money);
			// The method returns false only when reporting is off or this call throws.
			EventUtils.setPurchase(null, null, null, 1, null, null, true, money);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
