package com.bralevex.arch.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * describe： 页面和Presenter之间的代理，负责Presenter的创建、绑定和解绑
 */
public class MvpDelegate<V extends MvpView, P extends BasePresenter<V>> implements ActivityLifeCycle {

    private PresenterFactory<V, P> presenterFactory;

    private LifecycleOwner host;

    private Object mvpView;

    private P presenter;

    public void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    /**
     * 设置所在的页面
     */
    public void setView(LifecycleOwner host) {
        this.host = host;
    }

    public Object getMvpView() {
        return mvpView;
    }

    public void setMvpView(Object mvpView) {
        this.mvpView = mvpView;
    }

    /**
     * 获取Presenter，第一次获取时创建并绑定
     */
    public P getPresenter() {
        if (presenter == null && host != null) {
            beforeOnCreate(host);
        }
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void beforeOnCreate(@NonNull LifecycleOwner owner) {
        if (presenter != null || presenterFactory == null) {
            return;
        }
        presenter = presenterFactory.create();
        if (presenter != null) {
            presenter.attachView(owner, (V) mvpView);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        beforeOnCreate(owner);
    }

    @Override
    public void beforeOnDestroy(@NonNull LifecycleOwner owner) {
        detachView(owner);
    }

    /**
     * 页面销毁时解绑Presenter
     */
    public void detachView(LifecycleOwner owner) {
        if (presenter != null) {
            presenter.detachView();
        }
        host = null;
    }
}
