package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Shows the page of the "url" extra under a bar with the "title" extra and a close button. A page's
 * file chooser opens the gallery; closing the pay page queries its order.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "WebViewActivity";
	/** Request code of the gallery pick, as ActivityResultManager expects. */
	public static final int REQUEST_CODE_PICK_IMAGE = 100;
	/** Name of the JavaScript interface the pay page calls: sqsdk.goAppPay(orderJson). */
	public static final String JS_INTERFACE_NAME = "sqsdk";

	private DWebView webView;
	private View closeBtn;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_ACTIVITY_LAYOUT")));

		url = getIntent().getStringExtra("url");
		TextView titleView = findViewById(ResourceMan.getResourceId(this, "sdk_webview_tv_title"));
		titleView.setText(getIntent().getStringExtra("title"));
		closeBtn = findViewById(ResourceMan.getResourceId(this, "sdk_webview_btn_close"));
		closeBtn.setOnClickListener(this);

		webView = findViewById(ResourceMan.getResourceId(this, "sdk_webview_web"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new PayJsInterface(), JS_INTERFACE_NAME);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Answered by ActivityResultManager.process when the pick comes back.
				DWebView.valueCallbackV5 = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				try {
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				} catch (ActivityNotFoundException e) {
					Logger.e(TAG, "no gallery to pick from");
					DWebView.valueCallbackV5 = null;
					return false;
				}
				return true;
			}
		});

		Logger.i(TAG, "loadUrl:" + url);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultManager.getInstance().process(requestCode, resultCode, data);
	}

	/**
	 * Closing the pay page (close button or back) asks for the result of its order once.
	 */
	@Override
	public void finish() {
		if (!isFinishing() && isPayPage()) {
			PayManager.getInstance().getPayResult(Uri.parse(url).getQueryParameter("payData"));
		}
		super.finish();
	}

	private boolean isPayPage() {
		String payUrl = PayManager.getInstance().getPayUrl();
		return !TextUtils.isEmpty(payUrl) && url != null && url.startsWith(payUrl);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Lets the pay page hand a WeChat app pay order to PayManager.
	 */
	public static class PayJsInterface {

		@JavascriptInterface
		public void goAppPay(String orderJson) {
			Logger.i(TAG, "goAppPay:" + orderJson);
			try {
				PayManager.getInstance().goAppPay(new JSONObject(orderJson));
			} catch (Exception e) {
				Logger.e(TAG, "goAppPay bad order:" + e.getMessage());
			}
		}
	}
}
