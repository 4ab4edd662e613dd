/*
 * Receives the outcome of one request: the parsed result on success, or a readable message on
 * failure.
 */
package com.gamesdk.baselibs.network;

/**
 * 网络请求结果回调，在主线程执行
 */
public interface DataCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String errorMsg);
}
