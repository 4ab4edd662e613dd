package com.lanrato.h5gamessdk.view;

import android.app.Activity;

/**
 * Asks the player to confirm logging out; the same dialog as ExitDialog with its own question.
 */
public class LogoutDialog extends ExitDialog {

	public interface Callback extends ExitDialog.Callback {
	}

	public LogoutDialog(Activity activity, Callback callback) {
		super(activity, callback, "SDK_LOGOUT_TIPS");
	}
}
