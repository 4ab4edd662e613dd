/*
 * Holds process-wide SDK state: the Application, a separately set Context that other managers such
 * as PayManager read, the SDK type, and the name of a resource class read by reflection. init
 * records the URL and resource class names and starts the user-info, push, analytics, GDT and
 * third-login managers, so it must run before those managers are used.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

public class SDKAppManager {

	private static SDKAppManager instance;

	private Context context;

	private Application application;

	private String mResClazzName;
	private Class<?> mClazz;
	
	
	/**
	 * Stays SDK_TYPE_37 until init stores another value; is37SDK compares against it.
	 */
	private int currentSDKType = SDK_TYPE_37;
	
	public final static int SDK_TYPE_37 = 1037;
	public final static int SDK_TYPE_63 = 1063;
	
	public static SDKAppManager getInstance() {
		if (null == instance) {
			synchronized (SDKAppManager.class) {
				if (null == instance) {
					instance = new SDKAppManager();
				}
			}
		}
		return instance;
	}

	private SDKAppManager() {
	}

	public Context getContext() {
		return context;
	}
	/**
	 * Set apart from init; until it is called getContext returns null and PayManager.startWebView
	 * opens nothing.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public boolean is37SDK() {
		
		return currentSDKType == SDK_TYPE_37;
	}

	/**
	 * urlClass and resClass must be non-null, since their names are read at once.
	 */
	public void init(Application application, int sdkType, Class urlClass, Class resClass) {

		this.application = application;
		this.currentSDKType = sdkType;
		
		UrlManager.getInstance().setUrlClazzName(urlClass.getName());
		SDKAppManager.getInstance().setResClazzName(resClass.getName());
		
		UserInformation.getInstance().initCellPhoneInfo(application);

		UmengPushManager.getInstance().init(this.application);
		UmengAnalysisManager.getInstance().init(this.application);
		GDTReportManager.getInstance().init(this.application);
		ThirdLoginManager.getInstance().init(this.application);
	}

	public void setResClazzName(String resClazzName) {
		mResClazzName = resClazzName;
	}
	
	public String getResName(String fieldName) {
		return getResName(mResClazzName, fieldName);
	}

	// 通过反射读取资源类中的静态字段值
	private String getResName(String resClazzName, String fieldName) {
		// Returns an empty string for an empty class or field name, and on any reflection failure,
		// which is logged.
		if (TextUtils.isEmpty(resClazzName) || TextUtils.isEmpty(fieldName)) {

			return "";
		}

		try {
			// The class is loaded once and cached, so a later setResClazzName with another name
			// still reads from the first class.
			if (null == mClazz) {
				mClazz = Class.forName(resClazzName);
			}

			// The field is read with a null receiver, so it must be static; String.valueOf turns a
			// null value into the text "null".
			return String.valueOf(mClazz.getDeclaredField(fieldName.trim()).get(null));
		} catch (Exception e) {
			Log.e(Logger.TAG, "getResValue fail, fieldName:" + fieldName);
			return "";
		}
	}
}
