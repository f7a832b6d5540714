package com.bralevex.arch.mvp;

/**
 * describe： mvp模式中View的基础接口
 */
public interface MvpView {

    /**
     * 显示加载框
     */
    void showMvpLoading();

    /**
     * 隐藏加载框
     */
    void dismissMvpLoading();
}
