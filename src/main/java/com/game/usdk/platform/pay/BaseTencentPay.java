/*
 * Holds the logged-in platform user and the pay listener that concrete Tencent payment flows
 * report to, and adds tagged info and error logging. Subclasses implement pay and read the
 * listener back through getPayListener.
 */
package com.game.usdk.platform.pay;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;

public abstract class BaseTencentPay {
    private GameUPlatformUser platformUser;

    private GameUPayListener payListener;

    public GameUPlatformUser getPlatformUser() {
        return platformUser;
    }

    public void setPlatformUser(GameUPlatformUser platformUser) {
        this.platformUser = platformUser;
    }

    public static void writeLog(String log) {
        LoggerU.i("[tencent pay] ==> " + log);
    }

    public static void writeLoge(String log) {
        LoggerU.e("[tencent pay] ==> " + log);
    }

    public void setPayListener(GameUPayListener payListener) {
        this.payListener = payListener;
    }

    public GameUPayListener getPayListener() {
        return payListener;
    }

    /**
     * Set a listener first: MidasPay calls getPayListener().payFail without a null check.
     */
    public abstract void pay(final GameUOrder order, String payData);
}
