package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 登录界面页面基类：按名称加载布局，然后依次调用 init() 与 initView()
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(),
                SDKAppManager.getInstance().getResName(getLayoutKey())), container, false);
        init();
        initView();
        return mContentView;
    }

    /**
     * ResConstant key of the layout; by default the one SDKFragmentManager gives this class.
     */
    protected String getLayoutKey() {
        return SDKFragmentManager.getLayoutKey(getClass());
    }

    public void init() {
    }

    public void initView() {
    }

    /**
     * The view of this page named idName, or null.
     */
    protected View findViewByName(String idName) {
        return mContentView.findViewById(ResourceMan.getResourceId(getActivity(), idName));
    }
}
