/*
 * Hosts the SDK login screen and picks which login page to show. If the hasLogin extra is true, it
 * tries LoginManager.autoLogin, finishing on success and falling back to the account pages on
 * failure. Otherwise it starts the third-party login when ThirdLoginManager supports it and a
 * stored flag says that login has not succeeded before; in every other case it goes to the account
 * pages. A callback turns third-party result codes into a finished login, the phone page or the
 * account pages. The static isShanYanLoginViewShowing flag tracks whether this activity is
 * stopped.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.PhoneCodeFragment;
import com.lanrato.h5gamessdk.fragment.PhoneInitFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener{


	public static final String TAG = "SDKLoginActivity";
	private SDKFragmentManager sdkFragmentManager;
    private BaseFragment mWelcomeFragment;
	private BaseFragment mMainFragment;
	/**
	 * Built once by getEventParams and then reused, so it keeps the UserInformation values read on
	 * first use.
	 */
	HashMap eventParams;
	private ImageView iv_close_icon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG,"init");
		super.onCreate(savedInstanceState);
		setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
		// 初始化UI
		initView();
		showFragment();
	}


	private void initView() {
		iv_close_icon = findViewById(ResourceMan.getResourceId(this,"iv_close_icon"));
		iv_close_icon.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Tapping the close icon finishes the screen; onBackPressed is overridden to ignore the
		// back key.
		if (v.equals(iv_close_icon)){
			finish();
		}
	}

	private void showFragment() {
		boolean isAutoLogin = getIntent().getBooleanExtra("hasLogin", false);
		if (isAutoLogin){ //已经登录 选择账号弹窗
			autoLogin();
		}else {
			if (ThirdLoginManager.getInstance().isSupport()) {
				//第三方登录
				initThirdLoginCallback();
				//拉起过一次闪验界面就设置跳转
				boolean isShanyanLoginSuccessed = DBUtil.getBoolean(SDKLoginActivity.this, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed");
				Logger.i(TAG+" isShanyanLoginSuccessed:" + isShanyanLoginSuccessed);
				if (!isShanyanLoginSuccessed) {
					goThirdLogin();
				} else {
					// Once the third-party login has succeeded, it is skipped and the account
					// pages open with back allowed.
					MainFragment.setCanBack(true);
					toMainFragment();
				}
			} else {
				goAccountUI();
			}
		}
	}

	private void goAccountUI() {
		// With no saved account, page 5 opens. With saved accounts, the last login type is
		// restored into NormalLoginFragment before page 4 opens, defaulting to the account type.
		boolean isNoBindAccount = AccountManager.getInstance().getAccountsList(SDKLoginActivity.this).size() > 0 ? false : true;//没有账号进入手机登录页面，有账号进入登录页面
		if (isNoBindAccount) {
			SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 5);
		} else {
			// 获取 需要显示的登录页面
			NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(SDKLoginActivity.this, "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
			SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
		}
	}

	private void autoLogin() {
		LoginManager.getInstance().autoLogin(this, new SDKCallback() {
			@Override
			public void onFinished(String code) {
				finish();
			}

			@Override
			public void onFailure() {
				goAccountUI();
			}
		});
	}

	/*
     * Activity正常登陆以及恢复显示状态
     */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.i(TAG+" onResume()");
        // The flag is cleared while this activity is in front and set in onStop. The failure
        // branch below shows its network toast only when the flag is set.
        ThirdLoginManager.isShanYanLoginViewShowing = false;
	}

	/*
     * Activity切换到后台
     */
	@Override
	protected void onStop() {
		super.onStop();
		Logger.i(TAG+ " onStop()");
		ThirdLoginManager.isShanYanLoginViewShowing = true;
	}

	private void initThirdLoginCallback() {
		ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBacK() {

			@Override
			public void loginResult(int code, String result) {
				Logger.i("ThirdLoginManager goThirdLogin(), code:"+ code + ",result:" + result);
				// Code 1000 passes the result to shanyanLogin, whose reply picks the next step. An
				// empty reply closes the screen. A reply starting with "20002" carries a phone
				// number after "&": for example "20002&N" stores N in both phone fragments and
				// opens page 50. Any other reply shows a network toast and returns to the account
				// pages.
				if (code == 1000) {
					ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"phone_number_login",getEventParams());
					LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this, result, new SDKCallback() {
						@Override
						public void onFinished(String shanyanCode) {
							Logger.i("shanyanLogin onFinished(),code:" + shanyanCode);
							if(!TextUtils.isEmpty(shanyanCode)){
								if(shanyanCode.startsWith("20002")){
									try{
										// If nothing follows "&", the index throws and is caught,
										// the phone fields keep their old values, and page 50
										// still opens.
										String phoneNum = shanyanCode.split("&")[1];
										PhoneCodeFragment.phoneNum = phoneNum;
										PhoneInitFragment.show_phone = phoneNum;
									}catch (Exception e){
										e.printStackTrace();
									}
                                    MainFragment.setCanBack(false);
                                    SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 50);
								}else{
									CommonUtils.showToast(SDKLoginActivity.this,"网络异常，请稍后再试");
									Logger.e("shanyanLogin fail, errorCode:" + shanyanCode);
									MainFragment.setCanBack(false);
									toMainFragment();
								}
							}else{
								finish();
							}
						}

						@Override
						public void onFailure() {
							finish();
						}
					});

				}else if(code == 1013){//其他方式登录
                	ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"other_login",getEventParams());
					MainFragment.setCanBack(true);
					toMainFragment();
				}else if(code == 1031){
					CommonUtils.showToast(SDKLoginActivity.this,"请求太过频繁！");
				}else {
					// Code 1011 allows back and logs a return event. Any unlisted code forbids
					// back. Both then return to the account pages after 500 ms on the main looper.
					if(code == 1011){//用户选择返回
						MainFragment.setCanBack(true);
						ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"select_login_return",getEventParams());
					}else {
						MainFragment.setCanBack(false);
						if (ThirdLoginManager.isShanYanLoginViewShowing) {
							CommonUtils.showToast(SDKLoginActivity.this,"网络异常，请稍后再试");
						}
					}
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							toMainFragment();
						}
					},500);

				}
			}
		});
	}


	/**
	 *
	 * 拉取运营商登录
	 *
	 */
	private void goThirdLogin() {
		ThirdLoginManager.getInstance().login(this);
	}
	private HashMap getEventParams(){
    	if (eventParams == null){
			eventParams = new HashMap();
			eventParams.put("gameID", UserInformation.getInstance().getAppid());
			eventParams.put("subGameID",UserInformation.getInstance().getData_c_game_id());
			eventParams.put("gameServerID","");
			eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
			eventParams.put("idfa","");
			eventParams.put("imei", UserInformation.getInstance().getData_imei());
			eventParams.put("deviceForm","android");
			eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
			eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
			eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
			eventParams.put("ext1",UserInformation.getInstance().getData_referer());
			eventParams.put("ext2",UserInformation.getInstance().getData_referer_param());
		}
    	return eventParams;
	}

	/**
	 * Only forwards to goAccountUI; every caller sets MainFragment's back flag first.
	 */
	private void toMainFragment() {
		goAccountUI();
	}

    public void hideCloseIcon(){
		// Both icon methods tolerate a null icon before initView and change visibility only when
		// it differs.
		if (iv_close_icon != null && iv_close_icon.getVisibility() == View.VISIBLE)
			iv_close_icon.setVisibility(View.GONE);
	}

	public void showCloseIcon(){
		if (iv_close_icon != null && iv_close_icon.getVisibility() != View.VISIBLE)
			iv_close_icon.setVisibility(View.VISIBLE);
	}


	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
