package com.bralevex.arch.mvp;

import androidx.lifecycle.LifecycleOwner;

/**
 * describe： mvp模式中Presenter的基类，持有页面（host）和View接口
 */
public class BasePresenter<V extends MvpView> {

    private LifecycleOwner host;

    private V mvpView;

    /**
     * 绑定页面和View
     */
    public void attachView(LifecycleOwner host, V mvpView) {
        this.host = host;
        this.mvpView = mvpView;
    }

    /**
     * 解绑页面和View
     */
    public void detachView() {
        this.host = null;
        this.mvpView = null;
    }

    /**
     * 获取所在的页面
     */
    public LifecycleOwner getHost() {
        return host;
    }

    /**
     * 获取View接口，解绑后为null
     */
    public V getMvpView() {
        return mvpView;
    }
}
