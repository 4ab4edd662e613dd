/*
 * Runs a Tencent Midas purchase in two stages. pay checks that moid and the cached pay data were
 * set, URL-decodes payData into JSON and hands it to showBalanceDialog, which shows the balance
 * and shortfall and waits for the user. Confirming either recharges the rounded-up shortfall
 * through YSDK, whose result goes to the YSDKCallBack, or, when the balance covers the price,
 * posts a signed deduct request to the server. The setters for moid, cached pay data, login
 * platform, callback and pay listener must all be called before pay.
 */
package com.game.usdk.platform.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.MD5Util;
import com.game.usdk.platform.TencentConfig;
import com.game.usdk.platform.YSDKCallBack;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.tencent.ysdk.api.YSDKApi;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class MidasPay extends BaseTencentPay {

    public static String payChannel;
    public static int TYPE_MIDAS_LOGIC_GET_BALANCE = 1; //查询余额接口
    public static int TYPE_MIDAS_LOGIC_DEDUCT = 2; //扣款接口

    private GameUOrder mOrder;
    private YSDKCallBack ysdkCallBack;
    private String currentLoginPlatform;
    /**
     * Both this and moid must be non-empty before pay, or pay fails at once with code -1.
     */
    private String yybCachePaydata = "";
    private String moid = "";

    /**
     * Recomputed on every showBalanceDialog call and read later by the confirm button's click
     * handler.
     */
    private boolean isBalanceEnough = false; //余额是否足够
    /**
     * Order amount from the pay data's amount key; sent as amt and used in the deduct signature.
     */
    private double amount;
    /**
     * Passed to showBalanceDialog; it must be an Activity for the dialog to appear.
     */
    private Context mContext;

    public MidasPay(Context context){
        this.mContext = context;
    }

    public void setCurrentLoginPlatform(String currentLoginPlatform) {
        this.currentLoginPlatform = currentLoginPlatform;
    }

    public void setYYBCachePaydata(String yybCachePaydata) {
        this.yybCachePaydata = yybCachePaydata;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }

    public void setYSDKCallBack(YSDKCallBack ysdkCallBack) {
        this.ysdkCallBack = ysdkCallBack;
    }

    @Override
    public void pay(final GameUOrder order, String payData) {
        // Fails fast with code -1 and shows no dialog when either identifier is missing.
        if (TextUtils.isEmpty(moid) || TextUtils.isEmpty(yybCachePaydata)) {
            writeLoge("[moid] or [yybCachePaydata] must NOT null!");
            writeLog("moid:" + moid + "yybCachePaydata:" + yybCachePaydata);
            getPayListener().payFail(-1, "[moid] or [yybCachePaydata] must NOT null!");
            return;
        }

        mOrder = order;
        LoggerU.i("payData:" + payData);

        // Stays empty if decoding fails, which then makes JSON parsing throw and ends in the
        // payFail below.
        String decode_paydata = "";
        try {
            //进行一次decode
            decode_paydata = URLDecoder.decode(payData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LoggerU.i("moid:" + moid + ", payData decode:" + decode_paydata);

        // Malformed JSON lands in the catch and reports payFail with code -1.
        try {
            showBalanceDialog(mContext, new JSONObject(decode_paydata));
        } catch (Exception e) {
            e.printStackTrace();
            getPayListener().payFail(-1, "支付参数 [payData] 异常");
        }
    }

    public void showBalanceDialog(final Context mContext, JSONObject retData){
        // diff_money is the shortfall; zero or negative means the balance already covers the
        // amount.
        final double retMoney = retData.optDouble("diff_money");
        double retBalance = retData.optDouble("balance");
        amount = retData.optDouble("amount");
        writeLog("查询到余额为：" + retBalance + ",差额为：" + retMoney);

        // Reset so a previous call's result cannot carry over into this dialog.
        isBalanceEnough = false;

        String balanceTips = "您当前余额为："+retBalance+"元\r\n需要充值：" + retMoney + "元";
        // For example, diff_money 0 and balance 30 give the enough-balance text and route the
        // confirm button to the deduct request.
        if(retMoney <= 0){
            isBalanceEnough = true;
            balanceTips = "您当前余额为："+retBalance+"元\r\n余额足够，可直接充值";
        }

        try{
            // Only an Activity context gets the dialog; for any other context nothing is shown and
            // no listener callback fires.
            if (mContext instanceof Activity) {
                final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(mContext);
                normalDialog.show();
                normalDialog.setTitle("购买提示");
                normalDialog.setMessage(balanceTips);
                normalDialog.setButton2("立刻充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();

                        LoggerU.i("yyb isBalanceEnough:"+isBalanceEnough);

                        // The shortfall is rounded up to whole yuan, so 12.3 becomes 13 and is
                        // passed as the string "13".
                        if(!isBalanceEnough){
                            //余额不足
                            _payOfTencentMidasPay(mContext, String.valueOf((int) Math.ceil(retMoney)));
                        }else{
                            //余额足够，可直接充值,扣款请求
                            _payOfDeductRequest(mContext);
                        }
                    }
                });
                normalDialog.setButton1("我再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();
                        // Declining counts as a failed payment with code -1.
                        getPayListener().payFail(-1, "取消支付");
                    }
                });
                // Not cancelable, so the flow continues only through one of the two buttons.
                normalDialog.setCancelable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过YSDK充值差额
     */
    public void _payOfTencentMidasPay(Context context, String saveValue){
        // The zone id and the ext tag are fixed values sent with every recharge.
        final String zoneId = "1";

        // Loads the goods icon drawable and compresses it to PNG bytes, which are passed to
        // YSDKApi.recharge as its resource data.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), ResUtil.drawable(context.getApplicationContext(), "tencent_icon_goods"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        final String ysdkExt = "ysdkExt";

        writeLog("tencent pay recharge:" + ysdkCallBack);

        // The outcome goes to the ysdkCallBack set through setYSDKCallBack, not to the pay
        // listener.
        YSDKApi.recharge(zoneId, saveValue, false, appResData, ysdkExt, ysdkCallBack);
    }


    /**
     * 扣款请求
     */
    public void _payOfDeductRequest(Context context){
        String game_id = GameUSDK.getInstance().getAppId();
        String yyb_gid = TencentConfig.GAME_QQ_APPID;
        // Unix time in seconds.
        String time = "" + (System.currentTimeMillis() / 1000);
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_id", game_id);
        map.put("yyb_gid", yyb_gid);
        map.put("order_id", moid);
        map.put("amt", amount+"");
        map.put("time", time);
        // The signature is the MD5 of order id, amount, game id and a fixed key joined together.
        // The amount uses Double formatting, so 6 becomes "6.0", matching the amt field.
        String sign = MD5Util.getMd5(moid+amount+game_id+"YOUR_PAY_SIGN_KEY");
        map.put("sign", sign);

        // pdata carries the login platform and the cached YYB pay data as a JSON string.
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("login_type", ""+currentLoginPlatform);
        obj.put("yyb_data", yybCachePaydata);
        map.put("pdata", obj.toString());

        // The URL is the YYB pay base plus platform id and game id; for example, platform 7 and
        // game 1001 give base + "7/1001".
        String requestUrl = TencentConfig.URL_PAY_YYB + GameUSDK.getInstance().getPlatformId() + "/" + game_id;
        writeLog("requestUrl:"+requestUrl);

        HttpTask deductRequestTask = new HttpTask(context, true, true);
        deductRequestTask.post(requestUrl, map, new GameSDKCallback() {
            // Success is only logged here; errors and network failures go to payFail, and network
            // ones use code -1.
            @Override
            public void onSuccess(String data, String message) {
                writeLog("_payOfDeductRequest(), onSuccess: " + data + ", message: " + message);
            }

            @Override
            public void onError(int code, String message) {
                writeLog("_payOfDeductRequest(), onError: " + code + ", message: " + message);
                getPayListener().payFail(code, message);
            }

            @Override
            public void onNetError(String errorMsg) {
                writeLog("_payOfDeductRequest(), onNetError: " + errorMsg);
                getPayListener().payFail(-1, errorMsg);
            }
        });
    }

}
