/*
 * Shows a small draggable float icon as a PopupWindow over an Activity, docks it on the left or
 * right edge, and opens a menu dialog when it is tapped. init builds the views, reads the start
 * position from preferences and config into mParams, and creates a main-looper Handler. The
 * TouchListener moves mParams while the finger drags and hands it to
 * FloatViewManager.updateWindow. On release it either snaps the icon to an edge and saves the
 * position, or treats the gesture as a tap. Handler messages drive the delayed half-hide, the menu
 * dialog and the voucher tip. isFloatViewStatic decides whether a queued half-hide may still run.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.VersionUtils;

public class FloatView2 extends PopupWindow implements IFloat {

	private float xInView;
	public float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	public float yInScreen;

	private FloatDialog floatDialog;
	private TextTipsView textTipsView;
	private WindowManager.LayoutParams mParams;
	private ViewGroup mParentView;
	private View mFloatLayout;

	private long mFloatViewLastMoveTime = System.currentTimeMillis();

	/**
	 * true means the icon is docked at the left edge. It is stored as 1 (left) or 2 (right) under
	 * KEY_FLOAT_SIDE, and the red dot is drawn on the opposite side.
	 */
	private boolean isLeftShow = true;
	/** 浮标是否处于静态停靠状态 */
	private boolean isFloatViewStatic = true;
	
	private Context context;

	private View smallFloatLayout;
	private ImageView smallFloatImg;

	/**
	 * Static, so every instance shares one handler, and each init replaces it with a new one bound
	 * to that instance.
	 */
	private static Handler mHander;

	private static final int MSG_STATIC_ALPHA_HIDE = 1000;
	private static final int MSG_STATIC_FLOAT_CLICK = 1001;
	private static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
	private static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;

	private SpannableString mTipsSpan;

	private boolean isTipsShowed = false;

	/**
	 * Static, so a count set through setTextTipVouchersCount is seen by later instances and by the
	 * dialog on each click.
	 */
	public static int vouchersCount = 0;

    private boolean isFloatRedPointShow = false;

	private ImageView mLeftRedPoint;
	private ImageView mRightRedPoint;

	private Activity _activity;

	/**
	 * The context must be an Activity, because init casts it.
	 */
	public FloatView2(Context context) {
		super(context);
		init(context);
	}

	public FloatView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Order matters here. initView creates the red-dot views and initParams sets isLeftShow, and
	 * initFloatRedPoint needs both to pick which dot to animate.
	 */
	private void init(Context context) {
		this.context = context;
		_activity = (Activity)context;

		initView(context);
		initParams();
		initFloatHander();
		initShowFloatView();
		initFloatRedPoint();
		initTextTips(vouchersCount);
	}

	public void initView(Context context) {
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFloatLayout = inflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu2"), null);
		// The first child of the decor view is used as the anchor for the menu dialog and the tip
		// popup.
		mParentView = (ViewGroup) ((ViewGroup) ((Activity) context)
				.getWindow().getDecorView()).getChildAt(0);
		Logger.i("init float view");
		smallFloatLayout = findView("sdk_float_layout_small");
		smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
		smallFloatImg.setVisibility(View.VISIBLE);
		// Only the logo image receives touches, so drags and taps start on it.
		smallFloatImg.setOnTouchListener(new FloatView2.TouchListener());

		mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
		mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");

		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(mFloatLayout);
	}

    private void initFloatRedPoint() {
        Logger.i("initFloatRedPoint()");
        mLeftRedPoint.setVisibility(View.GONE);
        mRightRedPoint.setVisibility(View.GONE);
        // The dot is shown at startup when sharing is enabled and the share-click preference is
        // still false. If FLOAT_MENU_INDEX_SHARE is -1, only the icon dot is shown.
        if(InitConfigManager.getInstance().getFloatConfig().isFloatShowShare()) {
            boolean hasClickShare = ApplicationPrefUtils.getBoolean(context, "key_float_share_isClick", false);
            if(!hasClickShare) {
                updateFloatRedPointState(true, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
            }
        }
    }

	/**
	 * 初始化浮标的位置参数
	 */
    private void initParams() {
        // Width and height start as MATCH_PARENT but are overwritten with WRAP_CONTENT at the end
        // of this method.
        if(mParams == null) {
    		mParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
        int floatSide =InitConfigManager.getInstance().getFloatConfig().getFloatSide();
        // A stored side takes priority over the config default, and only the value 1 means left.
        // updateViewPosition writes 1 or 2.
        setFloatShowSide(ApplicationPrefUtils.getInt(context, "KEY_FLOAT_SIDE", floatSide) == 1);
        
        if(!isFloatLeftShow()) {
        	// For example, screenWidth 1080 and a 50dp icon of 150px at density 3 give x = 930.
        	mParams.x = FloatViewManager.screenWidth - getFloatSize();
        } else {
    		mParams.x = 0;
    	}
        Logger.i("initParams，isFloatLeftShow():" + isFloatLeftShow() + ",mParams.x:" + mParams.x);

        // The percentage comes from game.cfg and defaults to "17"; parseInt throws if the value is
        // not a number. For example, a screen 1920px high gives 1920*17/100 = 326, but a saved
        // KEY_FLOAT_Y overrides it.
        String floatDefaultYPercent = SDKUtil.readPropertites(context,"game.cfg").getProperty("SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT","17");
        int floatDefaultY = ScreenUtils.getScreenHeight(context) * Integer.parseInt(floatDefaultYPercent)/100;
        
        mParams.y = ApplicationPrefUtils.getInt(context, "KEY_FLOAT_Y", floatDefaultY);
        
    	mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    	mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

	public void updateFloatDialogAccountLabel(String accountLabel) {
		if (floatDialog != null) {
			floatDialog.updateAccountLabel(accountLabel);
		}
	}

	/**
	 * 更新浮标及其菜单项的红点状态
	 *
	 * @param state
	 * @param menuId
	 */
	public void updateFloatRedPointState(final boolean state, int menuId) {
		// The dot goes on the side away from the docked edge: right dot when docked left, left dot
		// when docked right.
		final View redPointView = isLeftShow ? mRightRedPoint : mLeftRedPoint;
		if(state) {
			redPointView.setVisibility(View.VISIBLE);
			redPointView.setAlpha(0f);
			// Scale is reset to 1 because hiding shrinks the dot to 0. isFloatRedPointShow only
			// becomes true once the 600 ms delayed fade-in has finished.
			redPointView.animate().alpha(1f).setStartDelay(600).scaleX(1f).scaleY(1f).setInterpolator(new AccelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							isFloatRedPointShow = true;
						}
					});
			//是显示更新浮标主菜单 其中menu项
			updateFloatDialogMenuListItemRedPoint(menuId, true);
		} else {
			redPointView.setAlpha(1f);
			redPointView.animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(0).setInterpolator(new AccelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// GONE is applied only after the fade-out, so the dot stays laid out
							// while it animates.
							redPointView.setVisibility(View.GONE);
							isFloatRedPointShow = false;
						}
					});
			//是隐藏时，更新浮标主菜单 其中menu项
			updateFloatDialogMenuListItemRedPoint(menuId, false);
		}
	}

	private void updateFloatDialogMenuListItemRedPoint(int menuId, boolean isShowRedPoint) {
		if(menuId == -1) return;
		// Returns without change when the dialog has not been created yet or menuId is not below
		// the list size; menuId is used directly as a list position.
		if(floatDialog == null || floatDialog.getMenuList() == null || floatDialog.getMenuList().size() < 1 || menuId >= floatDialog.getMenuList().size()) return;
		floatDialog.getMenuList().get(menuId).setShowRedPoint(isShowRedPoint);
		floatDialog.updateList();
	}

	public int[] getFloatPosition() {
		return new int[]{mParams.x,mParams.y};
	}

	/**
	 * 浮标是否在左侧显示，如果不是，则是右侧显示
	 *
	 * @return
     */
    public boolean isFloatLeftShow() {
    	return isLeftShow;
    }
    
    public int getFloatSize() {
    	// 50dp converted to pixels, such as 150px at density 3. It sets the right-edge x as
    	// screenWidth minus this value.
    	return ScreenUtils.dip2px(context, 50);
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initShowFloatView() {
		if (smallFloatImg == null) {
			return;
		}

		updateLastFloatViewMoveTime();
		isFloatViewStatic = true;
	}

	private void initTextTips(int vouchersCount) {
        mTipsSpan = new SpannableString("您还有" + vouchersCount + "张代金券没有使用");
        // 高亮显示代金券数量
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, 3 + String.valueOf(vouchersCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tips = new TextView(context);
        tips.setText(mTipsSpan);
        if(isLeftShow) {
			tips.setBackgroundResource(ResourceMan.getDrawableId(context,"sdk_floatview_dialog_tips_bg_left"));
		} else {
			tips.setBackgroundResource(ResourceMan.getDrawableId(context,"sdk_floatview_dialog_tips_bg_right"));
		}
    }

	private synchronized void showTextTips() {
		if(mHander != null) {
			// Delayed by 500 ms; the handler checks the count, visibility and first-of-day rule
			// before anything is shown.
			mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
		}
	}

	/**
     * 渐隐隐藏浮标(目前是半透明显示)
     */
    private void alphaHideSmallFloat() {
		Logger.i("alphaHideSmallFloat todo ...");
    	// mHander is not null-checked, so init must already have created it.
    	mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 500);
    }

	/**
	 * 更新浮标最后移动时间
	 *
	 */
	private void updateLastFloatViewMoveTime() {
		mFloatViewLastMoveTime = System.currentTimeMillis();
	}


	private void handleMenuFloatShow(boolean isLeft) {
		setFloatShowSide(isLeft);
	}

	public void setFloatShowSide(boolean isLeft) {
		isLeftShow = isLeft;
	}
    /**
	 * 开关浮标的显隐状态
	 *
	 * @param isSmallFloatShow
     */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void switchFloatShow(boolean isSmallFloatShow) {
		Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
		smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE : View.GONE);
	}

	private View findView(String id) {
		try {
			return mFloatLayout.findViewById(ResourceMan.getResourceId(context,
					id));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void writeFloatLog(String msg) {
		Logger.d("[floatview] " + msg);
	}

	private void debugFloatPosition(String tag) {
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void updateViewPosition(boolean isUp) {
		// When screenWidthDiffSize is positive, the status bar height is subtracted from x;
		// otherwise the diff value itself is. For example, rawX 500, xInView 40 and diff 0 give x
		// = 460.
		int diff = ScreenUtils.screenWidthDiffSize(context);
		int statusBarHeight = diff;
		if(diff > 0){
			statusBarHeight = ScreenUtils.getStatusHeight(context);
		}
		mParams.x = (int) (this.xInScreen - statusBarHeight - xInView);
		mParams.y = (int) (this.yInScreen - this.yInView);
		isFloatViewStatic = false;
		// Cancels a queued half-hide so it cannot fire while the icon is being dragged.
		mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
		if(isUp) {
			// A release exactly at screenWidth/2 matches neither branch, so the dragged x and the
			// current side are kept.
			if(this.xInScreen < FloatViewManager.screenWidth / 2){
				mParams.x = 0;
				isLeftShow = true;
			} else if(this.xInScreen > FloatViewManager.screenWidth / 2){
				mParams.x = FloatViewManager.screenWidth - getFloatSize();
				isLeftShow = false;
				if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					smallFloatLayout.setTranslationX(0);
				}
			}
			// y is clamped at the top only; the bottom is not checked.
			if(mParams.y < 0) {
				mParams.y = 0;
			}
			writeFloatLog("updateViewPosition() x:" + mParams.x + ",y:" + mParams.y + ",isUp:" + isUp);
			try{
				ApplicationPrefUtils.setInt(context, "KEY_FLOAT_Y", mParams.y);
				ApplicationPrefUtils.setInt(context, "KEY_FLOAT_SIDE", isFloatLeftShow() ? 1 : 2);
			}catch(Exception e){
				e.printStackTrace();
			}
			// This marks the icon static again and queues the half-hide 3.5 s later.
			handleFloatStaticStatus();
		}
		// Runs on every move, so a half-hidden icon becomes fully visible as soon as it is
		// dragged.
		resetFloatViewState();
		updateLastFloatViewMoveTime();
		FloatViewManager.getInstance().updateWindow(mParams);
	}

	private void resetFloatViewState() {
		if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			// The listener is cleared before cancel so the half-hide end callback, which sets
			// isFloatViewStatic to false, does not run on a cancelled animation.
			smallFloatLayout.animate().setListener(null).cancel();
			smallFloatLayout.setScaleX(1);
			smallFloatLayout.setScaleY(1);
			smallFloatLayout.setAlpha(1);
			smallFloatLayout.setRotation(0);
			smallFloatLayout.setTranslationX(0);
		}
	}

	private void handleFloatStaticStatus() {
        isFloatViewStatic = true;

        if(isFloatRedPointShow) {
			mLeftRedPoint.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
			mRightRedPoint.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		}

        // A half-hide queued earlier is not removed here, so a second one may also be pending.
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
    }

    @SuppressLint("HandlerLeak")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initFloatHander() {
		// Bound to the context's main looper so all view changes from messages run on the UI
		// thread.
		mHander = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_STATIC_FLOAT_CLICK:
						Logger.i("MSG_STATIC_FLOAT_CLICK");
						// Snapping here also queues a half-hide through handleFloatStaticStatus,
						// which the next line cancels while the menu is open.
						updateViewPosition(true);
						mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
						if(floatDialog == null) {
							// The dialog is created once and reused on later taps; it is shown
							// only when it is not already showing.
							floatDialog = new FloatDialog(context, FloatView2.this);
						}
						floatDialog.setVouchersCount(vouchersCount);
						if (!floatDialog.isShowing()) {
							isFloatViewStatic = false;

							floatDialog.updateTransitionState(isFloatLeftShow());
							floatDialog.show(mParentView);
						}
						break;
					case MSG_STATIC_ALPHA_HIDE:
						Logger.i("MSG_STATIC_ALPHA_HIDE");
						// Skips when the icon is being dragged, the menu was opened, or it is
						// already half-hidden.
						if (smallFloatLayout == null || !isFloatViewStatic) {
							return;
						}
						if(smallFloatLayout.getVisibility() != View.VISIBLE) {
							switchFloatShow(true);
						}
						// Sliding by half the image width leaves half of the icon visible at the
						// edge. For example, a 150px image slides 75px off screen.
						int floatImgWidth = smallFloatImg.getMeasuredWidth() / 2;
						if (isLeftShow) {
							smallFloatLayout.animate()
									.alpha(0.6f)
									.translationX(-floatImgWidth)
									.setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											// Clearing the flag after the slide makes further
											// queued hides do nothing until
											// handleFloatStaticStatus sets it again.
											isFloatViewStatic = false;
										}
									});
						} else {
							smallFloatLayout.setTranslationX(0);
							smallFloatLayout.animate()
									.alpha(0.6f)
									.translationX(floatImgWidth)
									.setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											isFloatViewStatic = false;
										}
									});
						}
						break;
					case MSG_STATIC_FLOAT_SHOW_TIPS:
						Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
                        if(textTipsView == null) {
							// The tip view is created even when the checks below then skip showing
							// it.
							textTipsView = new TextTipsView(context, vouchersCount, FloatView2.this);
						}
						if(vouchersCount <= 0) {
							Logger.w(" show float text tips ignore! vouchers count is 0 !");
							return;
						}

						if(!isShowing()) {
							Logger.w(" show float text tips ignore! float is not showing!");
							return;
						}

                        // The tip is shown only on the first qualifying call of the day, as
                        // decided by SDKUtil.isTodayFirst with key "SQ".
                        if(!SDKUtil.isTodayFirst(context,"SQ")) {
							Logger.w(" show float text tips ignore! NOT today first show!");
							return;
						}

                        // Moves the icon back fully onto its edge and restores full alpha so the
                        // tip appears next to a whole icon.
                        mParams.x = isFloatLeftShow() ? 0 : (FloatViewManager.screenWidth - getFloatSize());
                        isFloatViewStatic = true;
						resetFloatViewState();
                        FloatViewManager.getInstance().updateWindow(mParams);

                        isTipsShowed = true;

						mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
						textTipsView.show(mParentView);

						Logger.i(" show float text tips OK! ");
						// The tip hides itself 2.5 s later.
						mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS, 2500);
						break;
					case MSG_STATIC_FLOAT_HIDE_TIPS:
						Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
						if(!textTipsView.isShowing()) {
							return;
						}
						if(textTipsView != null) {
                            textTipsView.dismiss();
						}

						// After the tip closes, a static icon half-hides 500 ms later.
						if(isFloatViewStatic) {
                            alphaHideSmallFloat();
						}
						break;
					default:
						break;
				}
			}
		};
	}

	private class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					// Screen y values have the status bar height subtracted, to match the window y
					// used by mParams.
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					debugFloatPosition("ACTION_DOWN");
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();

					updateViewPosition(false);
					debugFloatPosition("ACTION_MOVE");
					break;
				case MotionEvent.ACTION_UP:
					// A release within 10px of the down point on both axes counts as a tap. For
					// example, down at (100,400) and up at (105,406) is a tap.
					if( Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10 &&
							Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) {
						Logger.i("float click! ");

						// 浮标单击时 更换浮标x值，靠左和靠右，目的是点击后浮标的位置
						if (xInScreen > FloatViewManager.screenWidth / 2) {
							mParams.x = FloatViewManager.screenWidth - getFloatSize();
							handleMenuFloatShow(false);
						} else {
							mParams.x = 0;
							handleMenuFloatShow(true);
						}
						FloatViewManager.getInstance().updateWindow(mParams);

						mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
					} else {
						updateViewPosition(true);
					}
					debugFloatPosition("ACTION_UP");
					break;
				default:
					break;
			}
			return true;
		}
	}

    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
		// The height is read from the window of SDKAppManager's context, which must be an
		// Activity; it is the top of that window's visible frame.
		Window window =  ((Activity) SDKAppManager.getInstance().getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 设置浮标文字提示的代金券数量
     * @param vouchersCount
     */
    @Override
    public void setTextTipVouchersCount(int vouchersCount) {
        // The count is stored statically first, so the handler and dialog read the new value.
        FloatView2.vouchersCount = vouchersCount;
        if(textTipsView == null) {
			textTipsView = new TextTipsView(context, vouchersCount, FloatView2.this);
		}
        textTipsView.setVouchersCount(vouchersCount);
        if(vouchersCount > 0) {
			showTextTips();
		} else {
			Logger.w(" show float text tips ignore! vouchers count is 0 !");
		}
    }

	/**
	 * 通知浮标菜单更新
     */
    @Override
    public void notifyUpdate() {
        if(floatDialog != null) {
        	floatDialog.notifyUpdate();
		}
    }

    /**
     * The passed activity replaces the context and the anchor view used afterwards. The half-hide
     * is scheduled even if the popup was already showing.
     */
    @Override
    public void startFloatView(Activity context) {
        this.context = context;
        mParentView = (ViewGroup) ((ViewGroup) context.getWindow().getDecorView()).getChildAt(0);
        if(mParentView != null && !isShowing()) {
			writeFloatLog("startFloatView() x:"+mParams.x+",y:"+mParams.y);
			// With LEFT|TOP gravity, mParams.x and mParams.y are offsets from the parent's
			// top-left corner.
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x, mParams.y);
		}
		handleFloatStaticStatus();
    }

    @Override
    public void hideView() {
		if(mHander != null) {
			// Drops all pending click, tip and half-hide messages so none fire after dismiss; the
			// tip that its dropped message would have dismissed goes with the float.
			mHander.removeCallbacksAndMessages(null);
		}
		if (textTipsView != null && textTipsView.isShowing()) {
			textTipsView.dismiss();
		}
        // dismiss is guarded so it is called only while the popup is visible.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void stopWatchDog() {
    }
}
