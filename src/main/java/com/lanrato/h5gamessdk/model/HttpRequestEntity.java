/*
 * Builds a request's parameter map in layers, and each constructor chains to the one before it.
 * The default constructor adds game.cfg and then the common values. The Bundle constructor adds
 * the bundle on top. The dataPlatform constructor adds first-launch values and the sign. A later
 * put overwrites an earlier one with the same key, so a game.cfg key such as "time" is replaced by
 * the common value. Values read from UserInformation are taken at construction, so a request built
 * before initCellPhoneInfo carries its defaults.
 */
package com.lanrato.h5gamessdk.model;

import android.os.Build;
import android.os.Bundle;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.gamesdk.baselibs.utils.CommonUtils;

import java.util.HashMap;
import java.util.Properties;

/**
 * 请求参数：game.cfg 的键值（密钥除外）、公共参数（游戏、渠道、设备、时间），再加上 Bundle 的内容（同名时 Bundle 优先）。
 */
public class HttpRequestEntity extends HashMap<String, Object> {

    public HttpRequestEntity() {
        UserInformation info = UserInformation.getInstance();
        Properties config = info.getGameConfig();
        for (String key : config.stringPropertyNames()) {
            // the services' secret keys stay on the device
            if (!key.contains("SECRET")) {
                put(key, config.getProperty(key));
            }
        }
        putValue("appid", info.getAppid());
        putValue("referer", info.getData_referer());
        putValue("referer_param", info.getData_referer_param());
        putValue("c_game_id", info.getData_c_game_id());
        putValue("device_code", info.getData_device_code());
        putValue("imei", info.getData_imei());
        putValue("phone_model", info.getData_phone_model());
        putValue("phone_brand", info.getData_phone_brand());
        putValue("os", "android");
        putValue("os_version", Build.VERSION.RELEASE);
        putValue("sdk_version", IGameSDK.SDK_VERSION);
        // The time is read once here; the sign in the dataPlatform constructor reuses this value.
        putValue("time", CommonUtils.getSystemTimeSeconds());
    }

    public HttpRequestEntity(Bundle bundle) {
        this();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                putValue(key, bundle.get(key));
            }
        }
    }

    /**
     * dataPlatform: a report to the data platform, which also reads the first-launch values and
     * checks sign = md5(time + DATE_REPORT_KEY).
     */
    public HttpRequestEntity(Bundle bundle, boolean dataPlatform) {
        this(bundle);
        if (dataPlatform) {
            putValue("is_first", UserInformation.getInstance().getData_is_first());
            putValue("activation_time", UserInformation.getInstance().getData_activation_time());
            // get("time") is the value from the default constructor, unless the bundle supplied
            // its own "time", which then goes into the sign.
            put("sign", CommonUtils.getMd5EncryptionStr(get("time")
                    + UrlManager.getInstance().getUrlByName("DATE_REPORT_KEY")));
        }
    }

    private void putValue(String key, Object value) {
        // A null value is stored as "", so a field that is not set is sent empty rather than left
        // out.
        put(key, value == null ? "" : value);
    }
}
