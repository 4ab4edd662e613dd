/*
 * Holds one entry of the float menu: its list position, title, icon resource id, availability
 * flag, optional action data and a red-dot flag. The four fixed indices are constants, while the
 * dynamic ones are shared static slots that start at -1 until assigned. FloatView2 reads an item's
 * index as a position in the dialog's menu list and skips the value -1.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatMenuItem {
	/**
	 * 个人中心菜单索引
	 */
	public static final int FLOAT_MENU_INDEX_USERINFO = 0;
	/**
	 * 游戏礼包菜单列表索引
	 */
	public static final int FLOAT_MENU_INDEX_GIFT = 1;
	/**
	 * 游戏公告菜单列表索引
	 */
	public static final int FLOAT_MENU_INDEX_NOTICE = 2;
	/**
	 * 客服中心菜单列表索引
	 */
	public static final int FLOAT_MENU_INDEX_SERVICE = 3;
	
	/**
	 * 用于记录动态菜单项的ID
	 */
	public static int FLOAT_MENU_INDEX_WX = -1;
	/**
	 * Each stays -1 until set. When the value is -1,
	 * FloatView2.updateFloatDialogMenuListItemRedPoint returns early, so only the dot on the float
	 * icon changes.
	 */
	public static int FLOAT_MENU_INDEX_ACTIVE = -1;
	public static int FLOAT_MENU_INDEX_BBS = -1;
	public static int FLOAT_MENU_INDEX_FULI = -1;
	public static int FLOAT_MENU_INDEX_SHARE = -1;

	private int index;
	private String menuTitle;
	private int menuResId;
	private boolean isAvailable;
	/**
	 * Neither constructor sets this, so it stays null until setActionData is called.
	 */
	private String actionData;

	private boolean isShowRedPoint = false;

	/**
	 * Same as the five-argument form, with the red dot off.
	 */
	public FloatMenuItem(int index, String title, int resId, boolean isAvailable) {
		this(index, title, resId, isAvailable, false);
	}

	public FloatMenuItem(int index, String title, int resId, boolean isAvailable, boolean isShowRedPoint) {
		this.index = index;
		this.menuResId = resId;
		this.menuTitle = title;
		this.isAvailable = isAvailable;
		this.isShowRedPoint = isShowRedPoint;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public int getMenuResId() {
		return menuResId;
	}

	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}


	public boolean isShowRedPoint() {
		return isShowRedPoint;
	}

	public void setShowRedPoint(boolean showRedPoint) {
		isShowRedPoint = showRedPoint;
	}
}
