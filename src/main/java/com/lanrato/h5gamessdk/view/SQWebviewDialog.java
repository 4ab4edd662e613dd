/*
 * Shows a web page in a dialog with no window title. The constructor inflates the resource-named
 * layout and configures the WebView. Callers then set the title, optionally lock the dialog with
 * setForce, and load a URL.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * A dialog with a title, a close button and a web page. A forced dialog cannot be closed by the
 * player: no close button, and back or outside touches do nothing.
 */
public class SQWebviewDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private View closeBtn;
	private WebView webView;

	public SQWebviewDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceMan.getLayoutId(activity, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_DIALOG_LAYOUT")));
		titleView = findViewById(ResourceMan.getResourceId(activity, "sdk_webview_dialog_tv_title"));
		closeBtn = findViewById(ResourceMan.getResourceId(activity, "sdk_webview_dialog_btn_close"));
		closeBtn.setOnClickListener(this);
		webView = findViewById(ResourceMan.getResourceId(activity, "sdk_webview_dialog_web"));
		// JavaScript and DOM storage are switched on for the loaded pages. A plain WebViewClient
		// keeps link navigation inside this WebView instead of handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * Writes into the layout's own title view, since FEATURE_NO_TITLE removed the window title. A
	 * String argument selects this overload over Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setForce(boolean force) {
		// Passing false brings back both the button and cancellation, so the mode can be switched
		// either way.
		closeBtn.setVisibility(force ? View.GONE : View.VISIBLE);
		setCancelable(!force);
	}

	public void loadUrl(String url) {
		Logger.i("SQWebviewDialog loadUrl:" + url);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			dismiss();
		}
	}
}
