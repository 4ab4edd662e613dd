/*
 * Implemented by the game to learn the outcome of SDK operations.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * 游戏方回调：成功时带回结果数据，失败时带回错误码与信息
 */
public interface BaseGameSDKCallback {

    void onSuccess(int code, Bundle data);

    void onFailure(int code, String msg);
}
