package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;

/**
 * What FloatViewManager asks of a float logo.
 */
public interface IFloat {

	void setTextTipVouchersCount(int vouchersCount);

	void notifyUpdate();

	void startFloatView(Activity context);

	void hideView();

	void stopWatchDog();
}
