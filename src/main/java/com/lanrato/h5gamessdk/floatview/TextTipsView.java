/*
 * Wraps a padded white 12sp TextView in a transparent PopupWindow and places it beside the float
 * logo. The constructor builds the view and fills the text through setVouchersCount. show then
 * asks floatView for its side, position and size, picks the matching background and measures the
 * text. It opens the popup at window coordinates derived from those values.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * The vouchers tip "您还有N张代金券没有使用" shown beside the float logo, on the side facing the screen.
 */
public class TextTipsView extends PopupWindow {

	private Context context;
	private FloatView2 floatView;
	private TextView tipsView;

	public TextTipsView(Context context, int count, FloatView2 floatView) {
		super(context);
		this.context = context;
		this.floatView = floatView;
		tipsView = new TextView(context);
		tipsView.setTextColor(Color.WHITE);
		tipsView.setTextSize(12);
		int padding = ScreenUtils.dip2px(context, 8);
		tipsView.setPadding(padding, padding, padding, padding);
		setContentView(tipsView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setVouchersCount(count);
	}

	public void setVouchersCount(int count) {
		// The count starts at index 3 because the prefix "您还有" is three characters. With count 12,
		// the span covers indices 3 to 5, which is just "12".
		SpannableString tips = new SpannableString("您还有" + count + "张代金券没有使用");
		// 高亮显示代金券数量
		tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3,
				3 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsView.setText(tips);
	}

	public void show(View parent) {
		boolean isLeft = floatView.isFloatLeftShow();
		tipsView.setBackgroundResource(ResourceMan.getDrawableId(context,
				isLeft ? "sdk_floatview_dialog_tips_bg_left" : "sdk_floatview_dialog_tips_bg_right"));
		// Measures before showing, so getMeasuredWidth and getMeasuredHeight already hold the
		// tip's size when the position is computed below.
		tipsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] floatXY = floatView.getFloatPosition();
		int floatSize = floatView.getFloatSize();
		// With the float on the left at x 0 and size 50, the tip starts at 50. With the float on
		// the right at x 1000 and a 300-wide tip, it starts at 700, ending at the float's left
		// edge.
		int x = isLeft ? floatXY[0] + floatSize : floatXY[0] - tipsView.getMeasuredWidth();
		// Centres the tip vertically on the float: for a float at y 200, size 50 and tip height
		// 30, y is 200 + 10 = 210.
		int y = floatXY[1] + (floatSize - tipsView.getMeasuredHeight()) / 2;
		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
	}
}
