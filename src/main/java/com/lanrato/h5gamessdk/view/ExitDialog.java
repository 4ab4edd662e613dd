/*
 * Builds a yes/no dialog from layout and string resources, then sends both buttons and system
 * cancellation to one Callback. The layout and question names go through SDKAppManager.getResName,
 * while the view ids are looked up by their literal names. LogoutDialog reuses the protected
 * constructor with its own question key.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Asks the player to confirm leaving the game. Each button dismisses the dialog and calls
 * its callback method; back or an outside touch counts as cancel.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

	public interface Callback {
		void onConfirm();

		void onCancel();
	}

	private final Callback callback;
	private View confirmBtn;
	private View cancelBtn;

	public ExitDialog(Activity activity, Callback callback) {
		this(activity, callback, "SDK_EXIT_TIPS");
	}

	/**
	 * tipsKey: the ResConstant key of the question shown.
	 */
	protected ExitDialog(Activity activity, final Callback callback, String tipsKey) {
		super(activity);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the layout name is mapped through getResName. Any layout used in its place must
		// still contain the three ids below, or findViewById returns null and setText or
		// setOnClickListener throws.
		setContentView(ResourceMan.getLayoutId(activity, SDKAppManager.getInstance().getResName("SDK_CONFIRM_DIALOG_LAYOUT")));
		TextView tipsView = findViewById(ResourceMan.getResourceId(activity, "sdk_confirm_dialog_tv_tips"));
		tipsView.setText(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName(tipsKey)));
		confirmBtn = findViewById(ResourceMan.getResourceId(activity, "sdk_confirm_dialog_btn_confirm"));
		cancelBtn = findViewById(ResourceMan.getResourceId(activity, "sdk_confirm_dialog_btn_cancel"));
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// This fires only on a system cancel. The buttons call dismiss(), which does not trigger
		// it, so a cancel-button press reports onCancel once, not twice.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before dispatch, whichever view was clicked.
		dismiss();
		if (v == confirmBtn) {
			callback.onConfirm();
		} else if (v == cancelBtn) {
			callback.onCancel();
		}
	}
}
