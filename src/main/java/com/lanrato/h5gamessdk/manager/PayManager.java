/*
 * Tracks H5 game payment orders, polls a server for their results, and also starts WeChat
 * mini-program payment. goPay decodes the order from the pay URL and joins it with the stored
 * distribute data into an SQPayInfo queued in listPayInfo. It then prepares the timer and opens
 * the pay page in WebViewActivity. getPayResult(String) sends the first result query for a
 * matching order and starts the timer, which calls getPayResult() every two seconds to re-query
 * orders with growing waits. callbackPayResult sends each query from a short-lived looper thread;
 * its callbacks report to callback 5 and remove finished orders, and the timer cancels itself once
 * the queue is empty.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.SQPayInfo;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayManager {

	private static final String TAG = "PayManager";

	private static PayManager instance = null;
	/**
	 * Static and shared by goPay, the timer thread and the request callbacks, each of which holds
	 * the PayManager's lock while it reads or changes it; entries leave the list only by removal
	 * in the result callbacks.
	 */
	private static List<SQPayInfo> listPayInfo = new ArrayList<SQPayInfo>();

	/**
	 * Created and registered by init only when game.cfg names a WeChat app id; goAppPay refuses to
	 * pay while it is null.
	 */
	private IWXAPI api;

	//标志定时器是否运行
	private static boolean timerRun = false;
	//最大查询次数
	private static int maxRequestCount = 6;

	// 微信App支付的appid
	public static String APP_ID = "";

	//配置文件中微信App支付appid的键名
	private static final String WX_PAY_APPID = "WX_PAY_APPID";
	
	/**
	 * Timer and timerTask are created together by initTimer and dropped together by cancelTimer; a
	 * cancelled java.util.Timer cannot schedule again, so a new pair must be built before the next
	 * start.
	 */
	private Timer timer;
	
	private TimerTask timerTask;

	/**
	 * JSON from setDistributePayData with the game-side order fields (appid, uid, gid, order_no,
	 * money, sign and others); goPay parses it for each order, so if it is still empty or not JSON
	 * the order is not queued.
	 */
	private static String distributePayData = "";

	public String getPayUrl() {
		return mPayUrl;
	}

	public void setPayUrl(String mPayUrl) {
		this.mPayUrl = mPayUrl;
	}

	private String mPayUrl = "";

	/**
	 * 当前sdk的添加的支付订单没有结束
	 * */
	public boolean isGoPay = false;

	public void setDistributePayData(String distributePayData) {
		PayManager.distributePayData = distributePayData;
	}

	public static PayManager getInstance() {
		if (null == instance) {
			synchronized (PayManager.class) {
				if (null == instance) {
					instance = new PayManager();
				}
			}
		}

		return instance;
	}

	private PayManager(){
		
	}

	public void goPay(String payUrl){
		
		Uri uri = Uri.parse(payUrl);
		String payData = uri.getQueryParameter("payData");

		try {
			// The payData query value is URL-decoded, then Base64-decoded, then parsed as JSON;
			// any exception here, such as a missing payData parameter, skips queuing the order,
			// but the timer is still prepared and the page still opens.
			payData = URLDecoder.decode(payData, "UTF-8");

			payData = new String(Base64.decode(payData.getBytes(), Base64.NO_WRAP));
			JSONObject jsonObj = new JSONObject(payData);
			JSONObject jsonDistributePayData = new JSONObject(distributePayData);
			SQPayInfo info = new SQPayInfo();
			info.setAppId(jsonDistributePayData.optString("appid"));
			info.setUid(jsonDistributePayData.optString("uid"));
			info.setGameId(jsonDistributePayData.optString("gid"));
			info.setServerId(jsonDistributePayData.optString("sid"));
			info.setServerName(jsonDistributePayData.optString("sname"));
			info.setRoleId(jsonDistributePayData.optString("actor_id"));
			info.setRoleName(jsonDistributePayData.optString("actor_name"));
			info.setCpOrderId(jsonDistributePayData.optString("order_no"));
			info.setMoney(jsonDistributePayData.optString("money"));
			info.setSubject(jsonDistributePayData.optString("subject"));
			info.setOrderTime(jsonDistributePayData.optString("time"));
			info.setGameCoin(jsonDistributePayData.optString("game_coin"));
			info.setProductId(jsonDistributePayData.optString("product_id"));
			info.setReferer(jsonDistributePayData.optString("referer"));
			info.setpData(jsonDistributePayData.optString("pdata"));
			info.setExtData(jsonDistributePayData.optString("ext"));
			info.setDeviceInfo(jsonDistributePayData.optString("device_info"));
			info.setCpSign(jsonDistributePayData.optString("sign"));

			// Only the platform order number comes from payData; getPayResult(String) matches on
			// this sqOrderId, while the result callbacks match on the game order number in
			// cpOrderId.
			info.setSqOrderId(jsonObj.optString("order_no"));
			info.setIsSuccess(false);
			synchronized (this) {
				listPayInfo.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//初始化定时器，用于查询订单
		initTimer();

		setPayUrl(payUrl);
		isGoPay = false;

		startWebView(SDKAppManager.getInstance().getContext(), payUrl, "客户端储值", null);
	}

	/**
	 * Builds the timer and its task only when neither exists, so repeated goPay calls keep the
	 * current pair and do not start polling. The task calls getPayResult() and swallows any
	 * exception, so a failed tick does not end the Timer thread.
	 */
	private void initTimer(){

		if (null == timer && null == timerTask){
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						getPayResult();
						Logger.printLog(TAG, " getPayResult type: ," + "timerTask :");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	}
	
	/**
	 * Cancels and clears both objects so initTimer can rebuild them; timerRun is reset only when
	 * both existed.
	 */
	private void cancelTimer(){
		if(null != timer && null !=timerTask){
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer = null;
			timerRun = false;
		}
	}
	
	/**
	 * Schedules the task first after 2000 ms and then every 2000 ms; while timerRun is set or
	 * before initTimer has built the pair it does nothing, so the single task is never scheduled
	 * twice.
	 */
	private void startTimer(){
		if (!timerRun && null != timer && null != timerTask){
			timerRun = true;
			timer.schedule(timerTask, 2000, 2000);
		}
	}
	
	public void pauseTimerTask() {
		cancelTimer();
	}
	
	/**
	 * Rebuilds the pair if pauseTimerTask cleared it and starts polling; with an empty queue the
	 * first tick cancels the timer again.
	 */
	public void resumeTimerTask() {
		initTimer();
		startTimer();
	}
	
	/**
	 * Returns silently on a null context or an empty url. Extras are added after url and title, so
	 * an extras bundle with those keys replaces them.
	 */
	public void startWebView(Context context, String url, String title, Bundle extras) {
		if (null == context) {
			return;
		}

		if (StringVerifyUtil.isEmpty(url)) {
			return;
		}

		Logger.printLog("PayManager","pay startWebView url="+url);
	   	 
    	Intent startIntent = new Intent(context, WebViewActivity.class);
    	startIntent.putExtra("url", url);
		startIntent.putExtra("title", title);
		if (null != extras) {
			startIntent.putExtras(extras);
		}

    	context.startActivity(startIntent);
	       
    }

	/**延迟查询客户端支付结果*/
	public void callbackPayResult(final HashMap<String, Object> requestHashMap) {
		// A query needs order_no; an empty map, as getPayResult(String) passes when no queued
		// order matches, sends nothing.
		if(null == requestHashMap) {
			return;
		}

		if(TextUtils.isEmpty((String)requestHashMap.get("order_no"))){
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				String urlPath = UrlManager.getInstance().getUrlByName("SDK_PAY_RESULT_URL");
				// The callbacks find the queued order by comparing this value with cpOrderId, so
				// only the first entry with that game order number is updated.
				final String finalOrderID = requestHashMap.get("order_no").toString();
				Context context = SDKAppManager.getInstance().getContext();
				DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
					@Override
					public void callbackSuccess(JSONObject result) {
						Logger.printLog(TAG, " getPayResult type: ," + "callbackSuccess:" + result.toString());

						String msg = result.optString("msg");
						synchronized (PayManager.this) {
							int index = -1;
							for (int i = 0; i < listPayInfo.size(); i++) {
								if(listPayInfo.get(i).getCpOrderId().equals(finalOrderID)){
									index = i;
									break;
								}
							}
							// An answer for an order that has already left the queue changes no other
							// order.
							if(index == -1){
								return;
							}
							// Code 1 is success: callback 5 gets code 10000, the GDT pay count and
							// amount reports are sent, and the order leaves the queue.
							if (1 == result.optInt("code")) {
								CallbackManager.getInstance().getCallback(5).onSuccess(10000,new Bundle());

								//gdt支付数量和金额上报 start
								GDTReportManager.getInstance().reportGDTPayNumData();
								GDTReportManager.getInstance().reportGDTPayData();
								//gdt支付数量和金额上报 end

								listPayInfo.get(index).setIsSuccess(true);
								listPayInfo.remove(index);

							} else if (result.optInt("code") == 0) {
								// Code 0 means not yet settled. The answer at count 1 stamps
								// requestTime in seconds and reports -10006 once; later answers
								// only raise the count, so every wait in getPayResult() is
								// measured from that one stamp. Example: an answer at count 6
								// stores 7 and, since 6 >= maxRequestCount, removes the order.
								int requestCount = listPayInfo.get(index).getRequestCount();
								if(requestCount == 1){
									int requestTime = (int) (System.currentTimeMillis() / 1000);
									listPayInfo.get(index).setRequestTime(requestTime);

									CallbackManager.getInstance().getCallback(5).onFailure(-10006,msg);
								}

								listPayInfo.get(index).setRequestConunt(requestCount + 1);
								listPayInfo.get(index).setIsSuccess(false);

								if(requestCount >= maxRequestCount){
									listPayInfo.remove(index);
								}
							} else {
								// Any other code is final: callback 5 gets -10006 with the server
								// message and the order is removed.
								CallbackManager.getInstance().getCallback(5).onFailure(-10006,msg);
								listPayInfo.get(index).setIsSuccess(true);
								listPayInfo.remove(index);
							}
						}
					}

					@Override
					public void callbackError(String errorStr) {
						// A transport error ends polling for that order and reports -10006 with
						// the error text even when the order is no longer queued.
						Logger.printErrorLog(TAG, " getPayResult type: ," + "callbackError: " + errorStr);
						synchronized (PayManager.this) {
							for (int i = 0; i < listPayInfo.size(); i++) {
								if(listPayInfo.get(i).getCpOrderId().equals(finalOrderID)){
									listPayInfo.get(i).setIsSuccess(true);
									listPayInfo.remove(i);
									break;
								}
							}
						}
						CallbackManager.getInstance().getCallback(5).onFailure(-10006, errorStr);
					}
				}, new RequestModel(urlPath, context, requestHashMap, false));
			}
		};

		// Both posts use a 500 ms delay, and messages with equal times run in posting order, so
		// the query runs before the loop quits and the thread ends.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				Handler handler = new Handler();
				handler.postDelayed(runnable, 500);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				}, 500);
				Looper.loop();
			}
		}.start();
	}

	/**定时器调用支付操作*/
	public synchronized void getPayResult() {
		// Runs on the timer thread; an empty queue stops the timer. At most one query goes out per
		// tick, because the loop returns after the first due order; orders at count 0 are skipped
		// and those past maxRequestCount are only flagged.
		if(listPayInfo.size() == 0){
			cancelTimer();
			return;
		}
		for (int i = 0; i < listPayInfo.size(); i++) {
			int requestCount = listPayInfo.get(i).getRequestCount();
			if(requestCount > maxRequestCount){
				listPayInfo.get(i).setIsSuccess(true);
				continue;
			}
			/**不等于0说明已经调过发货接口了*/
			if (requestCount != 0) {
				int nowTime = (int) (System.currentTimeMillis() / 1000);
				// An order at count n is due once 2^n seconds have passed since requestTime; for
				// example count 3 waits 8 s and count 6 waits 64 s.
				int needTime = (int) Math.pow(2,requestCount);
				if ((nowTime - listPayInfo.get(i).getRequestTime()) >= needTime) {
					HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
					try {
						requestHashMap.put("appid", listPayInfo.get(i)
								.getAppId());
						requestHashMap.put("uid", listPayInfo.get(i).getUid());
						requestHashMap.put("game_id", listPayInfo.get(i)
								.getGameId());
						requestHashMap.put("sid", listPayInfo.get(i)
								.getServerId());
						requestHashMap.put("sname", listPayInfo.get(i)
								.getServerName());
						requestHashMap.put("actor_id", listPayInfo.get(i)
								.getRoleId());
						requestHashMap.put("actor_name", listPayInfo.get(i)
								.getRoleName());
						requestHashMap.put("game_coin", listPayInfo.get(i)
								.getGameCoin());
						requestHashMap.put("product_id", listPayInfo.get(i)
								.getProductId());
						requestHashMap.put("money", listPayInfo.get(i)
								.getMoney());
						requestHashMap.put("subject", listPayInfo.get(i)
								.getSubject());
						requestHashMap.put("order_no", listPayInfo.get(i)
								.getCpOrderId());
						requestHashMap.put("time", listPayInfo.get(i)
								.getOrderTime());
						requestHashMap.put("referer", listPayInfo.get(i)
								.getReferer());
						requestHashMap.put("pdata", listPayInfo.get(i)
								.getpData());
						requestHashMap.put("ext", listPayInfo.get(i)
								.getExtData());
						requestHashMap.put("sign", listPayInfo.get(i)
								.getCpSign());
						requestHashMap.put("device_info", listPayInfo.get(i).getDeviceInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
					callbackPayResult(requestHashMap);
					return;
				}
			}
		}
	}

	/**
	 * Decodes the payload as goPay does, copies the first queued order whose sqOrderId equals its
	 * order_no into the request map and sends it. If decoding fails or nothing matches, the map
	 * stays empty and no query is sent, but the timer still starts.
	 */
	public synchronized void getPayResult(final String encryptOrderInfo) {
		Logger.printLog(TAG, " getPayResult1 type: ," + "payData:"
				+ encryptOrderInfo);
		HashMap<String, Object> requestHashMap = new HashMap<String, Object>();
		try {
			String payData = URLDecoder.decode(encryptOrderInfo, "UTF-8");

			payData = new String(Base64.decode(payData.getBytes(), Base64.NO_WRAP));
			Logger.printLog(TAG, " getPayResult2 type: ," + "payData:"
					+ payData);
			JSONObject jsonObj = new JSONObject(payData);
			for (int i = 0; i < listPayInfo.size(); i++) {
				if (jsonObj.optString("order_no").equals(
						listPayInfo.get(i).getSqOrderId())) {
					requestHashMap.put("appid", listPayInfo.get(i).getAppId());
					requestHashMap.put("uid", listPayInfo.get(i).getUid());
					requestHashMap.put("game_id", listPayInfo.get(i)
							.getGameId());
					requestHashMap.put("sid", listPayInfo.get(i).getServerId());
					requestHashMap.put("sname", listPayInfo.get(i)
							.getServerName());
					requestHashMap
							.put("actor_id", listPayInfo.get(i).getRoleId());
					requestHashMap.put("actor_name", listPayInfo.get(i)
							.getRoleName());
					requestHashMap.put("game_coin", listPayInfo.get(i)
							.getGameCoin());
					requestHashMap.put("product_id", listPayInfo.get(i)
							.getProductId());
					requestHashMap.put("money", listPayInfo.get(i).getMoney());
					requestHashMap
							.put("subject", listPayInfo.get(i).getSubject());
					requestHashMap.put("order_no", listPayInfo.get(i)
							.getCpOrderId());
					requestHashMap.put("time", listPayInfo.get(i)
							.getOrderTime());
					requestHashMap
							.put("referer", listPayInfo.get(i).getReferer());
					requestHashMap.put("pdata", listPayInfo.get(i).getpData());
					requestHashMap.put("ext", listPayInfo.get(i).getExtData());
					requestHashMap.put("sign", listPayInfo.get(i).getCpSign());
					requestHashMap.put("device_info", listPayInfo.get(i).getDeviceInfo());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callbackPayResult(requestHashMap);
		startTimer();
	}

	///////////////////////////////////微信APP支付 start/////////////////////////////////////
	//是否支持App支付
	private boolean isSupportAppPay = false;

	/**
	 * Reads WX_PAY_APPID from game.cfg; an empty or absent value leaves app pay disabled and api
	 * null. Otherwise the WeChat API is created and registered with that id, which is also stored
	 * in APP_ID.
	 */
	public void init(Context context) {
		Logger.printLog(TAG, "PayManager init");

		Properties props = SDKUtil.readPropertites(context,
				"game.cfg");
		String appID = props.getProperty(WX_PAY_APPID, "");

		Logger.printDebugLog(TAG, "PayManager init,appid:" + appID);

		if (TextUtils.isEmpty(appID)) {
			// 说明未加入微信App支付相关参数
			isSupportAppPay = false;
			return;
		}

		api = WXAPIFactory.createWXAPI(context, appID, false);
		api.registerApp(appID);

		isSupportAppPay = true;

		APP_ID = appID;
	}

	public boolean isSupportAppPay() {
		return isSupportAppPay;
	}

	public void goAppPay(final JSONObject orderJson) {

		Logger.printLog(TAG, "goAppPay()");

		if (!isSupportAppPay()) {
			Logger.printErrorLog(TAG,
					"AppPay not support! goAppPay fail!");
			return;
		}

		if (api == null) {
			Logger.printErrorLog(TAG,
					"wx api not init! goAppPay fail!");
			return;
		}

		if (orderJson == null) {
			CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "App支付参数为空");
			return;
		}

		// doAppRealPay always runs on the main thread: calls from other threads are posted to the
		// main Looper.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doAppRealPay(orderJson);
				}
			});
		} else {
			doAppRealPay(orderJson);
		}
	}
	
	private void doAppRealPay(JSONObject orderJson) {

		Logger.printLog(TAG, "goAppPay() doAppRealPay:"
				+ (orderJson == null ? "" : orderJson.toString()));
		
		String appID = orderJson.optString("app_id", "");
		String originalID = orderJson.optString("original_id", "");
		String prepayID = orderJson.optString("prepay_id", "");
		
		// All three ids are required; if any is empty a toast with code -1 is shown and no request
		// is sent.
		if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(prepayID) || TextUtils.isEmpty(originalID)) {
			CommonUtils.showToast(SDKAppManager.getInstance().getContext(),
					"支付失败，缺少必要参数[" + -1 + "]");
			return;
		}

		// The ids are concatenated without encoding into the mini program page path, e.g. app_id
		// a1 and prepay_id p9 give pages/index/index?appId=a1&prepayId=p9.
		String path = "pages/index/index?appId=" + appID + "&prepayId=" + prepayID;

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		// The mini program is addressed by its original id and opened in its release build.
		req.userName = originalID;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}


	///////////////////////////////////微信APP支付 end/////////////////////////////////////


}
