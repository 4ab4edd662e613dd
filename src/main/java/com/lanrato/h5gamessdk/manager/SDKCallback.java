/*
 * Result callback: a string on success, or a bare failure.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * SDK内部各管理类的结果回调
 */
public interface SDKCallback {

    void onFinished(String data);

    void onFailure();
}
