/*
 * Keeps the game's callbacks in one process-wide registry keyed by slot number. setCallback stores
 * a callback and getCallback reads it back, returning null for a slot never set.
 */
package com.lanrato.h5gamessdk.callback;

import android.util.SparseArray;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * 按槽位保存游戏方回调：1 初始化，2 登录，4 登出，5 支付，6 返回登录页，7 绑定手机
 */
public class CallbackManager {

    private static CallbackManager instance;

    private final SparseArray<BaseGameSDKCallback> callbacks = new SparseArray<BaseGameSDKCallback>();

    /**
     * Builds the single instance on first use, with a second null check under the class lock so
     * that two threads racing here still create only one.
     */
    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private CallbackManager() {
    }

    /**
     * A later call for the same slot replaces the earlier callback; a null callback is stored like
     * any other value.
     */
    public void setCallback(int slot, BaseGameSDKCallback callback) {
        callbacks.put(slot, callback);
    }

    public BaseGameSDKCallback getCallback(int slot) {
        return callbacks.get(slot);
    }
}
