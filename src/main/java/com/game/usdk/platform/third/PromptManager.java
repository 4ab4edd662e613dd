/*
 * Shows fixed anti-addiction and spending-limit notices, all in the same dialog style. getInstance
 * lazily creates the one instance. Each show method supplies its own title and message to
 * showDialog, which displays a non-cancelable dialog that any button click dismisses. Nothing is
 * returned, and no callback reports when the user closes the dialog.
 */
package com.game.usdk.platform.third;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.tools.log.LoggerU;

public class PromptManager {

    /**
     * The private constructor forces callers through getInstance.
     */
    private PromptManager() {
    }

    private static PromptManager instance = null;

    /**
     * The method is synchronized, so the first call creates the instance once and later calls
     * return the same object.
     */
    public static synchronized PromptManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new PromptManager();
                }
            }
        }
        return instance;
    }

    /**
     * 未成年人防沉迷时段提示
     */
    public void showPromptAntiAddiction(Context context) {
        String title = "游戏温馨提示";
        String tips = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年玩家，仅能在周五、周六、周日及法定节假日20时至21时候进入游戏。";
        showDialog(context, title, tips);
    }

    /**
     * 禁止游客登录
     */
    public void showPromptCannotLogin(Context context) {
        String title = "游戏温馨提示";
        String tips = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，游戏将不再支持游客模式登录，建议您使用QQ/微信账号登录进行游戏。";
        showDialog(context, title, tips);
    }

    /**
     * 禁止支付
     */
    public void showPromptCannotPay(Context context) {
        String title = "提示";
        String tips = "根据健康系统限制，您暂时无法进行充值/购买行为，谢谢您的理解";
        showDialog(context, title, tips);
    }

    /**
     * 禁止单次支付
     */
    public void showPromptCannotPayWithSingleTime(Context context) {
        String title = "提示";
        String tips = "根据健康系统限制，您本次的充值/购买金额已达系统上限，请降低金额或选择更低价商品。";
        showDialog(context, title, tips);
    }

    /**
     * 禁止本月支付
     */
    public void showPromptCannotPayWithMonth(Context context) {
        String title = "提示";
        String tips = "根据健康系统限制，您本月的充值/购买金额已达系统上限，将无法继续，请于次月重试。";
        showDialog(context, title, tips);
    }

    /**
     * Only an Activity context shows anything; other contexts, and any thrown exception, leave the
     * call silent apart from a printed stack trace.
     */
    private void showDialog(Context context, String title, String tips) {
        try {
            if (context instanceof Activity) {
                final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
                normalDialog.show();
                normalDialog.setTitle(title);
                normalDialog.setMessage(tips);
                normalDialog.setButton2("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();
                    }
                });
                // The second button has an empty label and, like the first, only dismisses the
                // dialog.
                normalDialog.setButton1("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();
                    }
                });
                // Back presses and outside touches are ignored, so the user has to tap a button.
                normalDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info log carrying the [tencentsdk] tag.
     */
    public static void writeLog(String log) {
        LoggerU.i("[tencentsdk] ==> " + log);
    }
}
