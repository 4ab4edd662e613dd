/*
 * Shows the floating button's pop-up menu as a PopupWindow placed beside the button. The
 * constructor inflates the layout, wires the logout, close and vouchers views, and fills in the
 * account name. It then sets the size and transitions and builds the grid of menu items from
 * InitConfigManager's FloatConfig. A grid click dismisses the pop-up, maps the item index to a
 * page type and opens the address through startWebView, and every dismissal asks FloatViewManager
 * to show the button again. Whether the share and activity items have been tapped is stored
 * through ApplicationPrefUtils under the two public keys, so the share red point stays cleared in
 * later sessions.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FloatDialog extends PopupWindow implements View.OnClickListener{
	/**
	 * Width in dp. initDialog converts it with dip2px for the pop-up, and show() uses it as the
	 * fallback width while the measured width is still 0.
	 */
	private static final float FLOAT_DIALOG_WIDTH = 300f;
	private View mMenuView;
	private FloatView2 floatView;
	private GridView floatMenuGridView;
	private View logoutBtn;
	private View closeBtn;
	private TextView vouchersCountTextView;
	private TextView accountNameTextView;
	private TextView vouchersTextView;

	private Context context;

	private int vouchersCount;// 优惠券数量
	
    /**
     * Set by the runnable posted in the constructor. Until it runs, both stay 0: show() then
     * substitutes the dp width, and the bottom clamp uses a height of 0.
     */
    private int menuViewWidth;
    private int menuViewHeight;
	private ArrayList<FloatMenuItem> mMenuList = new ArrayList<>();
    /**
     * Preference keys that are set to true once the user taps the activity or share item.
     */
    public static final  String KEY_FLOAT_ACTIVITY_ITEM_SHOW ="key_float_activity_isClick";
    private boolean mIsFloatActivityItemClicked;

	public static final  String KEY_FLOAT_SHARE_ITEM_SHOW ="key_float_share_isClick";
	private boolean mIsFloatShareItemClicked = false;
	private FloatConfig floatConfig = null;	// 基础配置参数
	private MenuAdapter menuAdapter;
	/**
	 * Sorts the argument in place by getIndex in ascending order, then copies only the items whose
	 * isAvailable is true into a new list. For example, items with indices 3, 1, 2, where 2 is
	 * unavailable, give [1, 3]. Returns null for null or empty input.
	 */
	private synchronized ArrayList splitListData(ArrayList<FloatMenuItem> floatListData){
		if(floatListData == null || floatListData.size() <= 0) {
			return null;
		} else {
			Collections.sort(floatListData, new Comparator<FloatMenuItem>() {

				@Override
				public int compare(FloatMenuItem entityA, FloatMenuItem entityB) {
					return entityA.getIndex() - entityB.getIndex();
				}
			});
		}
		// A separate list is returned so that initMenuListView can clear the list it passed in and
		// refill it with the result.
		ArrayList<FloatMenuItem> mMenuListNew = new ArrayList<>();
		mMenuListNew.clear();
		// 根据配置，在排序之后对数据进行过滤
		for (FloatMenuItem floatMenuItem: floatListData){
			if (floatMenuItem.isAvailable()){
				mMenuListNew.add(floatMenuItem);
			}
		}
		return mMenuListNew;
	}

	public FloatDialog(final Context context,FloatView2 floatView) {
		super(context);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.floatView = floatView;
		this.context = context;
		
        mMenuView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context,"sq_h5_sdk_float_dialog"), null);//加载菜单列表布局
        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_btn_logout"));//注销按钮按钮
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_btn_close"));//关闭菜单按钮
        floatMenuGridView = (GridView)mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_grid_menu"));
        vouchersCountTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_tv_vouchers_count"));
        // 帐号显示
		accountNameTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_text_account_name"));
		vouchersTextView = (TextView)mMenuView.findViewById(ResourceMan.getResourceId(context,"sdk_float_dialog_text_vouchers"));

        setContentView(mMenuView);
        
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
		vouchersTextView.setOnClickListener(this);

        // show_account wins; the login account is used when show_account is null or empty, since
        // TextUtils.isEmpty covers both.
        String accountName = UserInformation.getInstance().getmUser().getShow_account();	// 优先显示show_account的值
        if(TextUtils.isEmpty(accountName)){
			accountName = UserInformation.getInstance().getmUser().getLogin_account();
		}
		accountNameTextView.setText(accountName);
        
	    // Measured sizes are 0 right after inflation. Posting defers the read until the view's
	    // queued runnables run.
	    mMenuView.post(new Runnable() {
            public void run() {
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });
	    
	    // initDialog reads floatView.isFloatLeftShow(), so floatView must already be assigned,
	    // which happens above.
	    initDialog(context);

        initMenuListView(context);// 初始化菜单列表

		// 悬浮窗消失监听
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				FloatViewManager.getInstance().showFloatView(context);
			}
		});
	    
	}

	public ArrayList<FloatMenuItem> getMenuList() {
		return mMenuList;
	}

	/**
	 * Replaces the list reference only. updateList must follow to push it into the adapter, and
	 * the grid click handler reads mMenuList by position, so the two must stay the same list.
	 */
	public void setMenuList(ArrayList<FloatMenuItem> list) {
		this.mMenuList = list;
	}

	@TargetApi(Build.VERSION_CODES.M)
    private void initDialog(Context context) {
		// Fixed width of 300 dp converted to pixels; the height wraps the content.
		this.setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH));

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高宽
		// Focusable plus outside-touchable plus a background drawable lets a tap outside the
		// pop-up dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);//设置项可点击菜单外取消消失
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置PopupWindow弹出窗体的背景

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置软件盘弹出为Resize，确保不遮挡内容

		// 设置弹窗动画，传入悬浮框位置
		updateTransitionState(floatView.isFloatLeftShow());


	}

	public void updateAccountLabel(String accountName) {
		if (accountNameTextView != null) {
			accountNameTextView.setText(accountName);
		}
	}

	/**
	 * On API 23 and above, slides in from the same edge the button sits on and adds a fade, 300
	 * ms, using one set for both enter and exit. Below that it falls back to the toast animation
	 * style. Call it again when the button changes side.
	 */
	public void updateTransitionState(boolean isFloatLeftShow){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Slide slideFromLeft = new Slide();//从左侧滑动
			Slide slideFromRight = new Slide();//从右侧滑动
			slideFromLeft.setSlideEdge(Gravity.LEFT);
			slideFromRight.setSlideEdge(Gravity.RIGHT);

			Fade fade = new Fade(Fade.OUT);
			TransitionSet tSet = new TransitionSet();
			if (isFloatLeftShow) {//左边
				tSet.addTransition(slideFromLeft)
						.addTransition(fade);
			}else{//右边
				tSet.addTransition(slideFromRight)
						.addTransition(fade);
			}
			tSet.setInterpolator(new AccelerateDecelerateInterpolator());
			tSet.setDuration(300);

			//对于提示框的进入和退出使用相同的动画
			FloatDialog.this.setEnterTransition(tSet);
			FloatDialog.this.setExitTransition(tSet);
		}else{
			FloatDialog.this.setAnimationStyle(android.R.style.Animation_Toast);
		}
	}

	/**
	 * @Describe 初始化按钮菜单列表
	 */
	private void initMenuListView(final Context context)
	{
		// Cleared first so that rebuilding does not duplicate items. If the config is null, the
		// method returns with an empty list and no adapter, and updateList then does nothing.
		mMenuList.clear();

		// 读取浮标配置
		floatConfig = InitConfigManager.getInstance().getFloatConfig();
		if (floatConfig == null) {
			return;
		}
		Logger.d(floatConfig.toString());
		// The share item shows its red point only while this preference is still false, that is,
		// until share has been tapped once.
		mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW,false);
		mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_SHOW,false);

		// 各项功能定制
		FloatMenuItem userInfo = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO, "帐号"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_userinfo") , true); // 用户中心
		FloatMenuItem gift = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT, "礼包"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_gift") , true); // 礼包
		FloatMenuItem notice = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE, "公告"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_notice") , true); // 公告
		FloatMenuItem service = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE, "客服"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_service") , true); // 客服
		//用于处理活动展示
		FloatMenuItem activity = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_active") , floatConfig.isFloatShowActivity()); // 活动列表

		FloatMenuItem welfare = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "优惠券"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_fuli") , floatConfig.isFloatShowWelfares()); // 优惠券
		FloatMenuItem bbs = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_bbs") , floatConfig.isFloatShowBBS()); // 论坛

		FloatMenuItem share = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share") , floatConfig.isFloatShowShare(), (mIsFloatShareItemClicked == false)); // 分享

		// 公众号功能配置支持
		FloatMenuItem wx = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX, "公众号"
				, ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share") , floatConfig.isFloatShowWX()); // 公众号

		mMenuList.add(userInfo);
		mMenuList.add(gift);
		mMenuList.add(notice);
		mMenuList.add(service);
		mMenuList.add(activity);
		mMenuList.add(welfare);
		mMenuList.add(bbs);
		mMenuList.add(share);
		mMenuList.add(wx);

		// The sorted, filtered result is copied back into the same mMenuList object, so the
		// adapter and the click handler share one list whose positions match.
		ArrayList<FloatMenuItem> tempMenuList = splitListData(mMenuList);
		mMenuList.clear();
		mMenuList.addAll(tempMenuList);

		menuAdapter = new MenuAdapter(mMenuList);
		floatMenuGridView.setAdapter(menuAdapter);

		// 选项点击事件
		floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first also triggers the listener that shows the floating button
				// again.
				dismiss();

				Bundle bundle = new Bundle();

				// Position indexes mMenuList directly, which is valid because the adapter was
				// built on this same list.
				FloatMenuItem menu = mMenuList.get(position);

				int index = menu.getIndex();
				String url = null;

				if (index == FloatMenuItem.FLOAT_MENU_INDEX_USERINFO)	// 用户中心
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_USER);
					startWebView(url, "帐号", bundle);
				}else if (index == FloatMenuItem.FLOAT_MENU_INDEX_GIFT)	// 礼包
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_GIFT);
					startWebView(url, "礼包", bundle);
				}else if (index == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE)	// 公告
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_NOTICE);
					startWebView(url, "公告", bundle);
				}
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_SERVICE)	// 客服
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_SERVICE);
					startWebView(url, "客服", bundle);

					// 点击后去掉客服小红点提示
					floatView.updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);
				}
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE)	// 活动
				{
					// 记录活动已点击
					ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_SHOW, true);

					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_ACTIVITY);
					startWebView(url, "活动", bundle);
				}
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_FULI)	// 优惠券
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS);
					startWebView(url, "优惠券", bundle);
				}
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_BBS)	// 论坛
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_BBS);
					startWebView(url, "论坛", bundle);
				}
				// 公众号
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_WX)
				{
					url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_WX_GZH);
					startWebView(url, "公众号", bundle);
				}
				else if (index == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) // 分享
				{
					// 点击后去掉小红点提示
					updateFloatRedPoint(menuAdapter);

					url = floatConfig.getFloatShareQrcodeUrl();
					startWebView(url, "分享", bundle);
				}
			}
		});
	}

	/**
	 * @Describe 通知更新菜单红点状态
	 */
	private void updateFloatRedPoint(MenuAdapter menuAdapter){
		if (menuAdapter==null){
			return;
		}

		if (floatView!=null){
			//更新主界面小红点提示
			floatView.updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SHARE); // 取消分享小红点提示
		}
		// 记录分享已点击
		ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW,true);

		for (FloatMenuItem floatMenuItem: mMenuList){
			//更新List对象
			floatMenuItem.setShowRedPoint(false);
		}
		menuAdapter.setList(mMenuList);
		//重新加载GridView对象
		menuAdapter.notifyDataSetInvalidated();
	}

	/**
	 * The count is stored even when the label view is missing; the label shows the number followed
	 * by 张, for example 3张.
	 */
	public void setVouchersCount(int count) {
		vouchersCount = count;
		if (vouchersCountTextView != null) {
			vouchersCountTextView.setText(count + "张");
			Logger.d("FloatDialog update setVouchersCount:" + count);
		}
		// 强制刷新，确保弹窗显示中时优惠券数量也能更新
		mMenuView.postInvalidate();
	}

	public int getVouchersCount() {
		return vouchersCount;
	}

	/**
	 * Uses the SHOW_ACCOUNT preference from the SDK's stored context, falling back to the user's
	 * login account when that preference is absent.
	 */
	public void notifyUpdate() {
		updateAccountLabel(ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "SHOW_ACCOUNT",
				UserInformation.getInstance().getmUser().getLogin_account()));
	}

	/**
	 * Rebinds the adapter to the current mMenuList; does nothing if initMenuListView returned
	 * early without creating an adapter.
	 */
	public void updateList() {
		if (menuAdapter != null) {
			menuAdapter.setList(getMenuList());
			menuAdapter.notifyDataSetChanged();
		}
	}


    /**
     * 菜单按钮点击处理
     */
    @Override
    public void onClick(View v) {
    	//对象比较，减少文本比较
    	if(v == vouchersTextView) {
            this.dismiss(); // 关闭弹窗
            String url = UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS);
            startWebView(url, "优惠券", null);// 显示优惠券界面
        }
    	else if(v == logoutBtn){
            this.dismiss(); // 关闭弹窗
			// Uses whatever callback is registered under 6 with CallbackManager and passes it,
			// with the flag true, to the logout call.
			BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
			//处理注销按钮点击事件
			// The SDK context must be an Activity here, or the cast throws.
			new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), true , callback);
    	}
    	else if(v == closeBtn){
        	this.dismiss();
        }
       
    }

	/**
	 * 
	 * @param urlString 请求URL
	 * @param title 标题
	 * @param data 提交数据
	 */
	public void startWebView(String urlString, String title, Bundle data) {
		if (StringVerifyUtil.isEmpty(urlString)) {
			return;
		}

		if(!urlString.startsWith("http")){
			urlString = "http://" + urlString;
		}

		UrlManager.getInstance().startWebView(context, urlString, title, data);
	}

	/**
	 * Places the menu beside the floating button. On the left side, x is the button's right edge
	 * (its x plus its size), or 0 when the button's x is negative. On the right side, x is the
	 * screen width minus the menu width, the button size and the status bar height. For example,
	 * 1080 − 600 − 100 − 50 = 330. Does nothing when floatView is null.
	 */
	public void show(View parent) {
		if(floatView == null){
			return;
		}
		boolean isFloatLeft = floatView.isFloatLeftShow();
		int[] floatXY = floatView.getFloatPosition();
		int floatY = floatXY[1];
		int float_width = floatView.getFloatSize();
		int menuX = floatXY[0] + float_width;
		if (floatXY[0] < 0){
			menuX = 0;
		}
		menuX = isFloatLeft ? menuX : FloatViewManager.screenWidth;
		// y follows the button, using 5 when the button's y is 0 or less. It is pulled up when the
		// menu would run past the bottom: with a screen height of 1920, a menu height of 800 and a
		// button y of 1500, which exceeds 1120, y becomes 1115.
		int menuY =  floatY > 0 ? floatY : 5;
		if ((floatY > FloatViewManager.screenHeight-menuViewHeight)){
			menuY =  FloatViewManager.screenHeight-menuViewHeight-5;
		}
		if (!isFloatLeft){
			int statusHeight = ScreenUtils.getStatusHeight(context);
			if (menuViewWidth <= 0) {
				menuViewWidth = ScreenUtils.dip2px(this.getContentView().getContext(), FLOAT_DIALOG_WIDTH);
			}
			menuX = isFloatLeft ? menuX : (menuX - menuViewWidth - float_width-statusHeight);
		}

		// 处理刘海屏与PopWindow的关系，增加偏移量
		// On notched screens, x is shifted right by the status bar height.
		if (NotchScreenManager.getInstance(context).isNotch()){
			showAtLocation(parent, Gravity.LEFT | Gravity.TOP, menuX+ScreenUtils.getStatusHeight(context), menuY);
		}else {
			showAtLocation(parent, Gravity.LEFT | Gravity.TOP, menuX, menuY);
		}

	}

	/**
	 * Adapter over the dialog's own menu list; the item id is the menu index, not the position.
	 */
	class MenuAdapter extends BaseAdapter 
	{
        /**
         * menuItem表格项List
         */
        private ArrayList<FloatMenuItem> menuList;

        public void setList(ArrayList<FloatMenuItem> list){
            this.menuList = list;
        }

        public MenuAdapter(ArrayList<FloatMenuItem> list){
            setList(list);
			Logger.d("处理后adapter size:"+menuList.size());
        }

        public int getCount() {
            return menuList.size();
        }

        public Object getItem(int position) {
            return menuList.get(position);
        }

        public long getItemId(int position) {
            return menuList.get(position).getIndex();
        }

        /**
         * Views are built in code. Text, icon and red point are refreshed on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The first bind builds a RelativeLayout holding a centered TextView, with its icon
            // above the text, and an 8 dp red dot in the top-right corner with 3 dp margins. The
            // holder is stored in the tag so that reused cells skip the build step.
            ViewHolder holder = null;

			FloatMenuItem menuItem = menuList.get(position);

            if (convertView == null)
            {
	            Context context = getContentView().getContext();

	            RelativeLayout relativeLayout = new RelativeLayout(context);
	            convertView = relativeLayout;
	            ViewGroup.LayoutParams containLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	            relativeLayout.setLayoutParams(containLp);

                TextView textView = new TextView(context);
                textView.setTextColor(Color.rgb(255, 255, 255)) ;
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablePadding(ScreenUtils.dip2px(context, 4));
                RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                relativeLayout.addView(textView, textViewLp);

				ImageView redPointImageView = new ImageView(context);
				redPointImageView.setImageResource(ResourceMan.getDrawableId(context,"sq_h5_sdk_drawable_red_point"));
				RelativeLayout.LayoutParams redPontLp = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 8), ScreenUtils.dip2px(context, 8));
				redPontLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				redPontLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				redPontLp.rightMargin = ScreenUtils.dip2px(context, 3);
				redPontLp.topMargin = ScreenUtils.dip2px(context, 3);
				relativeLayout.addView(redPointImageView, redPontLp);

                holder = new ViewHolder(redPointImageView, textView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
			Logger.i("float list, item.isShowRedPoint(),index:"+menuItem.getIndex() + "," + "showPoint:" + menuItem.isShowRedPoint());
			//显示红点提示
			holder.redPointImg
					.setVisibility(menuItem.isAvailable() && menuItem.isShowRedPoint() ? View.VISIBLE : View.GONE);
			holder.itemView.setText(menuItem.getMenuTitle());
			// Bounds are set explicitly because setCompoundDrawables draws with the bounds the
			// drawable already has.
			Drawable drawableDefault = getContentView().getContext().getResources().getDrawable(menuItem.getMenuResId());
			drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(), drawableDefault.getMinimumHeight());
			holder.itemView.setCompoundDrawables(null, drawableDefault, null, null);// 设置按钮图片

            return convertView;
        }

		/**
		 * Caches a cell's red dot and label so that rebinding avoids view lookups.
		 */
		private final class ViewHolder
        {
			ImageView redPointImg;
            TextView itemView;

			ViewHolder(ImageView redPointImg,TextView itemView){
				this.redPointImg = redPointImg;
				this.itemView = itemView;
			}
        }
    }
}
