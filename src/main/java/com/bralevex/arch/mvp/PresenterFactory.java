package com.bralevex.arch.mvp;

/**
 * describe： Presenter工厂
 */
public abstract class PresenterFactory<V extends MvpView, P extends BasePresenter<V>> {

    /**
     * 创建Presenter
     */
    public abstract P create();
}
