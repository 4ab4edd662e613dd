/*
 * An immutable description of one request, read by DoRequestUtils.doRequest: the URL to post to,
 * the form params to encode, and whether to show a loading dialog.
 */
package com.gamesdk.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * 一次请求：地址、上下文、表单参数，以及请求期间是否显示加载框
 */
public class RequestModel {

    private final String url;
    private final Context context;
    private final Map<String, Object> params;
    private final boolean showLoading;

    /**
     * The three-argument form turns the loading dialog on; pass false to the four-argument form to
     * suppress it.
     */
    public RequestModel(String url, Context context, Map<String, Object> params) {
        this(url, context, params, true);
    }

    public RequestModel(String url, Context context, Map<String, Object> params, boolean showLoading) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.showLoading = showLoading;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
}
