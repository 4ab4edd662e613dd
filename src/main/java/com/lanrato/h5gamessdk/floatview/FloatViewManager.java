package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * Shows the float logo (FloatView2) over the game's activity while it is allowed, a user is logged
 * in and the init config turns the float on.
 */
public class FloatViewManager {

	/** Display size, set when a float is created; FloatView2 and FloatDialog place themselves by it. */
	public static int screenWidth;
	public static int screenHeight;

	private static FloatViewManager instance;

	private FloatView2 floatView;
	private Activity floatActivity;
	private boolean canShowFloat = true;

	private FloatViewManager() {
	}

	public static FloatViewManager getInstance() {
		if (instance == null) {
			synchronized (FloatViewManager.class) {
				if (instance == null) {
					instance = new FloatViewManager();
				}
			}
		}
		return instance;
	}

	public void setCanShowFloat(boolean canShowFloat) {
		this.canShowFloat = canShowFloat;
	}

	public void showFloatView(Context context) {
		final Activity activity = getHostActivity(context);
		if (activity == null || !canShowFloat || !UserInformation.getInstance().isLogin()
				|| !InitConfigManager.getInstance().getFloatConfig().isShowFloat()) {
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		if (decorView.getWindowToken() == null) {
			// Not attached yet (the first onResume): show once the window is attached.
			decorView.post(new Runnable() {
				@Override
				public void run() {
					showFloatView(activity);
				}
			});
			return;
		}
		if (floatView == null || floatActivity != activity) {
			hideFloatView();
			screenWidth = ScreenUtils.getScreenWidth(activity);
			screenHeight = ScreenUtils.getScreenHeight(activity);
			floatView = new FloatView2(activity);
			floatActivity = activity;
			Logger.i("create float view, screen:" + screenWidth + "x" + screenHeight);
		}
		floatView.startFloatView(activity);
	}

	/**
	 * The float goes over the game's activity: an SDK screen (login, web page) or a finishing
	 * activity hands over to the SDK's context, the game's activity.
	 */
	private Activity getHostActivity(Context context) {
		if (!(context instanceof Activity) || context instanceof SDKLoginActivity
				|| context instanceof WebViewActivity || ((Activity) context).isFinishing()) {
			context = SDKAppManager.getInstance().getContext();
		}
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			return (Activity) context;
		}
		return null;
	}

	public void hideFloatView() {
		if (floatView != null) {
			floatView.hideView();
		}
	}

	public void destroyFloatView() {
		hideFloatView();
		floatView = null;
		floatActivity = null;
	}

	public void setTextTipVouchersCount(int vouchersCount) {
		if (floatView != null) {
			floatView.setTextTipVouchersCount(vouchersCount);
		} else {
			// Kept for the float created later.
			FloatView2.vouchersCount = vouchersCount;
		}
	}

	public void updateWindow(WindowManager.LayoutParams params) {
		if (floatView != null) {
			floatView.update(params.x, params.y, -1, -1);
		}
	}
}
