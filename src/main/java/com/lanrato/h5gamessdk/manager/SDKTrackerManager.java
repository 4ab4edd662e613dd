/*
 * Sends one activation report at startup and records whether this is the first launch. init marks
 * first launch from shared preferences and stores the activation time in seconds. It then starts
 * the report, which runs on a pool thread and afterwards starts DataReportManager's periodic
 * online count. An AtomicBoolean created by init lets only one report start per init call.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SDKTrackerManager {

	private static SDKTrackerManager instance;

	private Activity mActivity;

	private AtomicBoolean requestFlag;

	/**
	 * The instance keeps the Activity passed on the first call; later calls return it unchanged
	 * whatever Activity they pass.
	 */
	public static SDKTrackerManager getInstance(Activity mActivity) {
		if (null == instance) {
			instance = new SDKTrackerManager(mActivity);
		}

		return instance;
	}

	private SDKTrackerManager(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Must run before startGMTracker, which reads requestFlag.
	 */
	public void init() {
		requestFlag = new AtomicBoolean();
		// IsFirst defaults to true, so a run with no stored value sets data_is_first to 1 and
		// stores first_launch_time; every later run gets 0 and reuses the stored time.
		if (ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true)) {
			UserInformation.getInstance().setData_is_first("1");
			// 存储用户激活时间
			ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);
			ApplicationPrefUtils.setString(mActivity, "first_launch_time",
					"" + System.currentTimeMillis() / 1000);
		} else {
			UserInformation.getInstance().setData_is_first("0");
		}

		UserInformation.getInstance().setData_activation_time(
				ApplicationPrefUtils.getString(mActivity, "first_launch_time",
						""));

		startGMTracker(1);// 上报激活
	}

	private void startGMTracker(int retryTimes) {
		// 超过重试次数或已在上报中则不再重复
		if (retryTimes > 3) {
			return;
		}

		// compareAndSet lets only the first caller through; nothing here sets the flag back, so
		// later calls are ignored until init creates a new flag.
		if (!requestFlag.compareAndSet(false, true)) {
			return;
		}

		// A new cached pool is made for each report; its task builds the startup request with ajax
		// and callback set to 1 and ACTION set to startup.
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("ajax", "1");
				bundle.putString("callback", "1");
				// Success is ignored and errors are only logged, so a failed report is not sent
				// again.
				DataCallback callback = new DataCallback<JSONObject>() {

					@Override
					public void callbackSuccess(JSONObject result) {
					}

					@Override
					public void callbackError(String errorStr) {
						Logger.e("active error:" + errorStr);
					}
				};
				HttpRequestEntity entity = new HttpRequestEntity(bundle, true);
				entity.put("ACTION", "startup");
				DoRequestUtils.doRequest(
						mActivity,
						callback,
						new RequestModel(UrlManager.getInstance().getUrlByName(
								"FIRST_REPORT_V2"), mActivity, entity, false));
				DataReportManager.getInstance()
						.getFrequencyOnline(mActivity);// 开始定时统计
			}
		});
	}

}
