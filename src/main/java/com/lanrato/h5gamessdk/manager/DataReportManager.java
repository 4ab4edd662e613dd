/*
 * Sends report requests through DoRequestUtils, with URLs looked up by name in UrlManager, and
 * only logs the answers. Role reports add user fields to the game's Bundle. Two repeating tasks
 * run on one main-looper Handler. startPushPing sends a heartbeat at once and then every
 * configured interval until stopPushPing. getFrequencyOnline fetches a rate and then reports
 * online time every rate seconds, skipping the report while setGamePause(true) holds. Each start
 * first removes its earlier task, so at most one task of each kind is scheduled.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 数据上报：角色上报、推送设备token与心跳、推啊效果上报、在线时长上报。
 * 定时任务都在主线程Looper上运行；上报不显示加载框。
 */
public class DataReportManager {

    private static final String TAG = "DataReportManager";
    /**
     * Seconds between heartbeats when game.cfg gives no usable value.
     */
    private static final int DEFAULT_PUSH_INTERVAL = 60;
    /**
     * Seconds between online reports when the server gives no positive rate.
     */
    private static final int DEFAULT_ONLINE_RATE = 300;
    private static DataReportManager instance;

    /** Online session id sent with the online-time reports; made on the first report, cleared by logout. */
    public String GUID = "";

    /**
     * Both repeating tasks post here, so they run on the main thread even when started from a
     * network callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pushPingTask;
    private Runnable onlineTask;
    private String deviceToken = "";
    /**
     * While true, online ticks still run and reschedule but send nothing.
     */
    private boolean isGamePause = false;

    private DataReportManager() {
    }

    public static DataReportManager getInstance() {
        if (instance == null) {
            synchronized (DataReportManager.class) {
                if (instance == null) {
                    instance = new DataReportManager();
                }
            }
        }
        return instance;
    }

    /** 1000: pre-enter game server; 1003: entered the game. */
    public void reportEnterGameData(Activity activity, Bundle gameData, int type) {
        // Any type other than DATA_TYPE_ENTER_GAME goes to the pre-enter URL.
        String name = type == IGameSDK.DATA_TYPE_ENTER_GAME ? "DATA_REPORT_ENTER_GAME" : "DATA_REPORT_PRE_ENTER_GAME_SERVER";
        reportRole(activity, gameData, type, name);
    }

    /** 1001: entered a game server; 1002: created a role. */
    public void reportEnterGameServerData(Activity activity, Bundle gameData, int type) {
        // Any type other than DATA_TYPE_CREATE_ROLE is sent as entering a server.
        String name = type == IGameSDK.DATA_TYPE_CREATE_ROLE ? "DATA_REPORT_CREATE_ROLE" : "DATA_REPORT_ENTER_GAME_SERVER";
        reportRole(activity, gameData, type, name);
    }

    private void reportRole(Context context, Bundle gameData, int type, String urlName) {
        // Starts from the game's Bundle and then adds the type, the current user and the stored
        // app_pst, which is "" when none is saved.
        HttpRequestEntity entity = new HttpRequestEntity(gameData);
        SQUserInfo user = UserInformation.getInstance().getmUser();
        entity.put(IGameSDK.DATATYPE, type);
        entity.put("uid", user.getUid());
        entity.put("login_account", user.getLogin_account());
        entity.put("app_pst", ApplicationPrefUtils.getString(context, "app_pst", ""));
        send(context, urlName, entity);
    }

    /**
     * Ties the push device token to the user. An empty token means "the one registered before";
     * with no token known yet nothing is sent.
     */
    public void reportPushDeviceInfo(Context context, String deviceToken, String uid, String loginAccount) {
        // A non-empty token is kept for later calls, so a later call with an empty token reuses
        // it.
        if (!TextUtils.isEmpty(deviceToken)) {
            this.deviceToken = deviceToken;
        }
        if (TextUtils.isEmpty(this.deviceToken)) {
            Logger.w(TAG, "reportPushDeviceInfo: no device token, ignore");
            return;
        }
        HttpRequestEntity entity = new HttpRequestEntity();
        entity.put("device_token", this.deviceToken);
        // A null uid or account is sent as an empty string.
        entity.put("uid", uid == null ? "" : uid);
        entity.put("login_account", loginAccount == null ? "" : loginAccount);
        send(context, "PUSH_REPORT_DEVICE_TOKEN", entity);
    }

    /** Heartbeat now and then every SDK_CONFIG_PUSH_TIME_INTERVAL seconds (game.cfg, default 60). */
    public void startPushPing(Context context, String deviceToken) {
        // Removes any running heartbeat first, so calling this twice never leaves two loops.
        stopPushPing();
        // The repeating task keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        final String token = deviceToken;
        int interval = DEFAULT_PUSH_INTERVAL;
        try {
            // A missing key gives "", and Integer.parseInt throws on it. That exception, like a
            // failed read, leaves the default of 60.
            interval = Integer.parseInt(SDKUtil.readPropertites(appContext, IGameSDK.CONFIG_GAME_NAME)
                    .getProperty(IGameSDK.CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL, "").trim());
        } catch (Exception e) {
            Logger.w(TAG, "push interval not set, use " + DEFAULT_PUSH_INTERVAL);
        }
        // The interval is clamped to at least one second: 0 or -5 gives 1000 ms, and 30 gives
        // 30000 ms.
        final long delay = Math.max(interval, 1) * 1000L;
        pushPingTask = new Runnable() {
            @Override
            public void run() {
                HttpRequestEntity entity = new HttpRequestEntity();
                entity.put("device_token", token);
                // The user is read on every beat, so the uid follows the current login. The token
                // stays the one given at start.
                entity.put("uid", UserInformation.getInstance().getmUser().getUid());
                entity.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
                send(appContext, "PUSH_HEART_BEAT", entity);
                // Each run schedules the next one; removing the callbacks in stopPushPing ends the
                // chain.
                handler.postDelayed(this, delay);
            }
        };
        // The first beat goes out at once, and later ones come after each interval.
        handler.post(pushPingTask);
    }

    public void stopPushPing() {
        if (pushPingTask != null) {
            handler.removeCallbacks(pushPingTask);
            pushPingTask = null;
        }
    }

    /** 推啊效果上报, type e.g. "3" for registration. */
    public void reportTuiaInfo(Context context, String type) {
        // Built from a fresh Bundle with only subType and the current uid.
        Bundle bundle = new Bundle();
        bundle.putString("subType", type);
        bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
        send(context, "DATA_TUIA_REPORT", new HttpRequestEntity(bundle));
    }

    /**
     * Asks URL_FREQUENCY_INIT for the interval ("rate" seconds), then reports online time to the
     * data platform every interval while the game is not paused. May be called off the main thread.
     */
    public void getFrequencyOnline(Context context) {
        final Context appContext = context.getApplicationContext();
        DoRequestUtils.doRequest(appContext, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A missing data object or rate field gives 300, and so does a rate of zero or
                // less. For {"data":{"rate":120}} a report goes out every 120 seconds. An error
                // answer starts no reporting.
                JSONObject data = result.optJSONObject("data");
                int rate = data == null ? DEFAULT_ONLINE_RATE : data.optInt("rate", DEFAULT_ONLINE_RATE);
                startOnlineReport(appContext, rate > 0 ? rate : DEFAULT_ONLINE_RATE);
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e(TAG, "getFrequencyOnline error:" + errorMsg);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName("URL_FREQUENCY_INIT"), appContext,
                new HttpRequestEntity(), false));
    }

    private void startOnlineReport(final Context context, final int rate) {
        // Restarting cancels the pending tick of the earlier task before a new one replaces it.
        if (onlineTask != null) {
            handler.removeCallbacks(onlineTask);
        }
        onlineTask = new Runnable() {
            @Override
            public void run() {
                // A paused tick sends nothing but still schedules the next one. Each sent report
                // claims the full rate seconds, whatever happened earlier in the interval.
                if (!isGamePause) {
                    if (TextUtils.isEmpty(GUID)) {
                        // The session id is created at the first report sent and kept for every
                        // report after it until something clears GUID.
                        GUID = UUID.randomUUID().toString();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTION", "online");
                    bundle.putString("guid", GUID);
                    bundle.putString("online_time", String.valueOf(rate));
                    bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
                    bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
                    send(context, "URL_TIME_ONLINE_INIT", new HttpRequestEntity(bundle, true));
                }
                // Keeps repeating every rate seconds; 300 gives 300000 ms.
                handler.postDelayed(this, rate * 1000L);
            }
        };
        // Unlike the heartbeat, the first report waits a full interval.
        handler.postDelayed(onlineTask, rate * 1000L);
    }

    public void setGamePause(boolean pause) {
        isGamePause = pause;
    }

    /**
     * Results are only logged; a failed report is not retried.
     */
    private void send(Context context, final String urlName, HttpRequestEntity entity) {
        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Logger.d(TAG, urlName + " reported, code:" + result.optInt("code"));
            }

            @Override
            public void callbackError(String errorMsg) {
                Logger.e(TAG, urlName + " report error:" + errorMsg);
            }
        }, new RequestModel(UrlManager.getInstance().getUrlByName(urlName), context, entity, false));
    }
}
