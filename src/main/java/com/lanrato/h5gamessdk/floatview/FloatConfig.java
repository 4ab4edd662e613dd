/*
 * Holds the floating-button settings that the menu dialog reads: whether the button shows, its
 * side and height, which optional menu entries are enabled, and the addresses those entries open.
 * The page-type constants are handed to UrlManager.getFloatViewURL so that each menu entry opens
 * its own page. With the defaults the button is shown, every optional entry is off and every
 * address field is an empty string.
 */
package com.lanrato.h5gamessdk.floatview;

/**
 * @Description 浮标的一些初始化参数
 */
public class FloatConfig {

	/**
	 * Page types. FloatDialog maps each menu item index to one of these before asking UrlManager
	 * for the page address. The user-center type is 1, declared last.
	 */
	public static final int FLOAT_PAGETYPE_GIFT = 2;		// 浮标礼包入口
	public static final int FLOAT_PAGETYPE_SERVICE = 3;		// 浮标客服入口
	public static final int FLOAT_PAGETYPE_NOTICE = 4;		// 浮标公告入口
	public static final int FLOAT_PAGETYPE_ACTIVITY = 5;		// 浮标活动入口
	public static final int FLOAT_PAGETYPE_VOUCHERS = 6;		// 浮标优惠券入口
	public static final int FLOAT_PAGETYPE_BBS = 7;		// 浮标论坛入口
	public static final int FLOAT_PAGETYPE_WX_GZH = 8;		// 浮标微信公众号入口
	public static final int FLOAT_PAGETYPE_MSG = 9;		// 浮标消息入口
	public static final int FLOAT_PAGETYPE_USER = 1;		// 浮标账号中心、个人信息

	/**
	 * Defaults are side 1 and height 5. This class holds the values and does no range checking on
	 * them.
	 */
	private int floatSide = 1;// 浮窗位置
	private int floatY = 5;// 浮窗高度
	private boolean isShowFloat = true;// 是否展示浮窗
	/**
	 * Each of these flags becomes the availability of one optional menu item in FloatDialog, where
	 * splitListData drops unavailable items. With all of them false, only the always-on items
	 * appear.
	 */
	private boolean isFloatShowWelfares = false;// 优惠券浮窗有效性 false-无效， true-有效
	private boolean isFloatShowBBS = false;// 	bbs浮窗有效性 false-无效， true-有效
	private boolean isFloatShowActivity = false;// 	活动浮窗有效性 false-无效， true-有效
	private boolean isFloatShowShare = false;//功能配置：分享浮窗有效性 false-无效， true-有效
	private boolean isFloatShowWX = false;//功能配置：微信公众号浮窗 false-无效， true-有效
	/**
	 * Address fields start as "" rather than null, so a getter never returns null unless a setter
	 * stored it. FloatDialog opens floatShareQrcodeUrl directly, and startWebView ignores empty
	 * input, so an unset share address makes the share click only close the menu.
	 */
	private String floatWalfaresQRcodeUrl = "";// 优惠券兑换url
	private String floatShareQrcodeUrl = "";//功能配置：分享二维码url
	private String floatBbsUrl = "";// 	bbs浮窗链接
	private String floatActivityUrl = "";// 	活动浮窗链接
	private String floatWXUrl = "";//功能配置：微信浮窗链接

	// <-- 关于微信
	public boolean isFloatShowWX() {
		return isFloatShowWX;
	}

	public void setFloatShowWX(boolean floatShowWX) {
		isFloatShowWX = floatShowWX;
	}

	public String getFloatWXUrl() {
		return floatWXUrl;
	}

	public void setFloatWXUrl(String floatWXUrl) {
		this.floatWXUrl = floatWXUrl;
	}
	// -->

	public String getFloatWalfaresQRcodeUrl() {
		return floatWalfaresQRcodeUrl;
	}

	public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
		this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
	}


	public String getFloatBbsUrl() {
		return floatBbsUrl;
	}

	public void setFloatBbsUrl(String floatBbsUrl) {
		this.floatBbsUrl = floatBbsUrl;
	}

	public String getFloatActivityUrl() {
		return floatActivityUrl;
	}

	public void setFloatActivityUrl(String floatActivityUrl) {
		this.floatActivityUrl = floatActivityUrl;
	}

	public int getFloatSide() {
		return floatSide;
	}

	public void setFloatSide(int floatSide) {
		this.floatSide = floatSide;
	}

	public int getFloatY() {
		return floatY;
	}

	public void setFloatY(int floatY) {
		this.floatY = floatY;
	}

	public boolean isShowFloat() {
		return isShowFloat;
	}

	public void setShowFloat(boolean showFloat) {
		isShowFloat = showFloat;
	}

	public boolean isFloatShowWelfares() {
		return isFloatShowWelfares;
	}

	public void setFloatShowWelfares(boolean floatShowWelfares) {
		isFloatShowWelfares = floatShowWelfares;
	}

	public boolean isFloatShowBBS() {
		return isFloatShowBBS;
	}

	public void setFloatShowBBS(boolean floatShowBBS) {
		isFloatShowBBS = floatShowBBS;
	}

	public boolean isFloatShowActivity() {
		return isFloatShowActivity;
	}

	public void setFloatShowActivity(boolean floatShowActivity) {
		isFloatShowActivity = floatShowActivity;
	}

	public boolean isFloatShowShare() {
		return isFloatShowShare;
	}

	public void setFloatShowShare(boolean floatShowShare) {
		isFloatShowShare = floatShowShare;
	}

	public String getFloatShareQrcodeUrl() {
		return floatShareQrcodeUrl;
	}

	public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
		this.floatShareQrcodeUrl = floatShareQrcodeUrl;
	}


	@Override
	public String toString() {
		// Logged by FloatDialog when it builds the menu. It prints only the flags and the position
		// values, not the address fields.
		return "\n [FloatConfig]:" + "\n" +
				" isShowFloat:" + isShowFloat + "\n" +
				" floatSide:" + floatSide + "\n" +
				" floatY:" + floatY + "\n" +
				" isShowFloat:" + isShowFloat + "\n" +
				" isFloatShowWelfares:" + isFloatShowWelfares + "\n" +
				" isFloatShowBBS:" + isFloatShowBBS + "\n" +
				" isFloatShowActivity:" + isFloatShowActivity + "\n" +
				" isFloatShowShare:" + isFloatShowShare + "\n" +
				" isFloatShowWX:" + isFloatShowWX;
	}
}
