/*
 * Counts down thirty seconds on a send-code button. A click while idle starts the countdown and
 * then tells the listener, while a click during the countdown goes to onCountingClick. A Timer
 * ticks once a second on its own thread and posts each redraw to the activity's UI thread. The
 * seconds left are worked out from startTime, not by counting ticks. The static isSendCodeValid
 * flag is shared by every instance: start clears it, and stop or the final tick sets it again,
 * together with running.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时控件
 */
public class CountDownView extends TextView {
    /**
     * False while a countdown runs; a new code may be asked for only when true.
     */
    public static boolean isSendCodeValid = true;
    private static final int enabledColor = Color.parseColor("#ff0080ff");
    private static final int disabledColor = Color.parseColor("#730080ff");

    private Timer timer;
    private long startTime;
    private boolean running;
    private CountdownTask task;
    private String originalText; //原来的文字（即XML中设置的）
    private CountdownListener listener;

    public CountDownView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Captured once here, so text set on the view later is never what reset or the final tick
        // restore.
        originalText = this.getText().toString();
        this.setTextColor(enabledColor);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Which branch runs depends only on running, so a click during the countdown does
                // not restart it.
                if (running) {
                    if (listener != null) {
                        listener.onCountingClick(CountDownView.this);
                    }
                } else {
                    start();
                    if (listener != null) {
                        listener.onClick(CountDownView.this);
                    }
                }
            }
        });
    }

    //设置点击监听
    public void setListener(final CountdownListener listener) {
        this.listener = listener;
    }

    //重置
    public synchronized void reset() {
        stop();
        // Unlike prepareCountDownTime, this also disables and dims the view.
        this.setEnabled(false);
        this.setTextColor(disabledColor);
        this.setText(originalText);
    }

    //开始倒计时
    public synchronized void start() {
        running = true;
        isSendCodeValid = false;
        // The old timer and task are cancelled first, so restarting never leaves two timers
        // writing to this view.
        if (null != timer) {
            timer.cancel();
        }
        if (null != task) {
            task.cancel();
        }
        timer = new Timer();
        startTime = System.currentTimeMillis();
        // With no initial delay, the first tick shows "(30s)" right away.
        timer.schedule((task = new CountdownTask()), 0, 1000);
        this.setTextColor(disabledColor);
    }

    //停止倒计时
    public synchronized void stop() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != task) {
            task.cancel();
        }
        // The text and colour stay as they were; callers that need the original text use
        // prepareCountDownTime or reset.
        running = false;
        isSendCodeValid = true;
    }

    //准备倒计时：停掉进行中的倒计时，恢复原来的文字
    public synchronized void prepareCountDownTime() {
        stop();
        this.setText(originalText);
    }

    public void startCountDownTime() {
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A countdown left running would keep isSendCodeValid false for the next login screen.
        stop();
        super.onDetachedFromWindow();
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // A tick with no live activity updates nothing, so the countdown can only end on a
            // later tick that has one.
            Activity topActivity = getContext() instanceof Activity ? (Activity) getContext() : null;
            if (null != topActivity && !topActivity.isFinishing()) {
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 29,400 ms after start, leftMillis is 600 and ceil gives 1,
                        // so "(1s)" is shown; once 30,000 ms have passed, secTime is 0 or less and
                        // the countdown ends.
                        double totalMillis = 30000.0;
                        long nowTime = System.currentTimeMillis();
                        long timeDelta = nowTime - startTime;
                        double leftMillis = totalMillis - timeDelta;
                        int secTime = (int) Math.ceil(leftMillis / 1000);
                        Logger.d("CountDownView", "leaveSecond= " + secTime);

                        CountDownView.this.setText(originalText + "(" + secTime + "s)");
                        if (0 < secTime) {
                            return;
                        }
                        // The seconds text set above is replaced within this same runnable, so a
                        // "(0s)" label is never left on screen.
                        if (null != timer) {
                            timer.cancel();
                            CountDownView.this.setText(originalText);
                            CountDownView.this.setTextColor(enabledColor);
                            running = false;
                            isSendCodeValid = true;
                        }
                    }
                });
            }
        }
    }

    public interface CountdownListener {
        public void onClick(View view);

        /**
         * 倒计时进行中被点击
         */
        public void onCountingClick(View view);
    }
}
