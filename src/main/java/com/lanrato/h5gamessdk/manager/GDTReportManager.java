/*
 * Reports app start, registration and payment actions to the GDTAction library. Calls must come in
 * order: init(Application) reads the two keys and sets isSupport, then initInOncreate(Activity)
 * initializes GDTAction and sets isInit. Every report method goes through logAction, which drops
 * the event unless both flags are true. Events sent before initInOncreate are dropped, not queued.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 优量汇（GDT）行为数据上报。game.cfg 同时配置 GDT_ACTION_ID 与 GDT_SECRET_KEY 时才生效，否则各方法不做任何事。
 */
public class GDTReportManager {

    private static final String TAG = "GDTReportManager";
    private static GDTReportManager instance;

    private String actionId = "";
    private String secretKey = "";
    private boolean isSupport = false;
    private boolean isInit = false;

    private GDTReportManager() {
    }

    /**
     * Created lazily on first call; all callers then share the same keys and flags.
     */
    public static GDTReportManager getInstance() {
        if (instance == null) {
            synchronized (GDTReportManager.class) {
                if (instance == null) {
                    instance = new GDTReportManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        Properties props = SDKUtil.readPropertites(application, IGameSDK.CONFIG_GAME_NAME);
        // Values are trimmed, so a key set to whitespace only counts as missing.
        actionId = props.getProperty(IGameSDK.CONFIG_KEY_GDT_ACTION_ID, "").trim();
        secretKey = props.getProperty(IGameSDK.CONFIG_KEY_GDT_SECRET_KEY, "").trim();
        // For example, an action id with an empty secret key gives false, and initInOncreate then
        // does nothing.
        isSupport = !TextUtils.isEmpty(actionId) && !TextUtils.isEmpty(secretKey);
        Logger.i(TAG, "gdt init, support:" + isSupport);
    }

    public void initInOncreate(Activity activity) {
        if (!isSupport) {
            return;
        }
        // The application context is passed, not the activity.
        GDTAction.init(activity.getApplicationContext(), actionId, secretKey);
        isInit = true;
    }

    public void reportAppStart(Activity activity) {
        logAction(ActionType.START_APP, null);
    }

    public void reportGDTRegisterData(Activity activity, String uid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logAction(ActionType.REGISTER, params);
    }

    /** One more paid order. */
    public void reportGDTPayNumData() {
        logAction(ActionType.PURCHASE, null);
    }

    /** An order completed (paid). */
    public void reportGDTPayData() {
        logAction(ActionType.COMPLETE_ORDER, null);
    }

    private void logAction(String type, JSONObject params) {
        // Both checks are needed: after init but before initInOncreate, isSupport can be true
        // while GDTAction is not yet initialized.
        if (!isSupport || !isInit) {
            Logger.d(TAG, "gdt not configured, ignore " + type);
            return;
        }
        Logger.d(TAG, "gdt logAction:" + type);
        // A null params picks the one-argument logAction; only the register report sends params.
        if (params == null) {
            GDTAction.logAction(type);
        } else {
            GDTAction.logAction(type, params);
        }
    }
}
