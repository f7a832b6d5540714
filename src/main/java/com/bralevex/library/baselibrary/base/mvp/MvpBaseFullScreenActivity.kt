/*
 * Base full-screen activity that hands presenter creation and view binding to an MvpDelegate.
 * onCreate gives the delegate a factory, this activity as view and the object from provideMvpView,
 * then adds it as a lifecycle observer, all before super.onCreate; onDestroy detaches the view
 * before the superclass teardown.
 */
package com.bralevex.library.baselibrary.base.mvp

import android.os.Bundle
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.arch.mvp.ClassPresenterFactory
import com.bralevex.arch.mvp.MvpDelegate
import com.bralevex.arch.mvp.MvpView
import com.bralevex.arch.mvp.PresenterFactory
import com.bralevex.library.baselibrary.base.BaseFullScreenActivity

/**
 * describe： mvp模式的Activity
 */
abstract class MvpBaseFullScreenActivity<V : MvpView, P : BasePresenter<V>> : BaseFullScreenActivity() {
    private val mMvpDelegate = MvpDelegate<V, P>()

    /**
     * 获取presenter相关
     */
    open val presenter: P?
        get() = mMvpDelegate.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        mMvpDelegate.setPresenterFactory(providePresenterFactory())
        mMvpDelegate.setView(this)
        mMvpDelegate.mvpView = provideMvpView()
        lifecycle.addObserver(mMvpDelegate)
        super.onCreate(savedInstanceState)
    }

    open fun providePresenterFactory(): PresenterFactory<V, P> {
        // Passes the concrete subclass's runtime class, not this base class, to the factory;
        // override to supply presenters another way.
        return ClassPresenterFactory(javaClass)
    }

    open fun provideMvpView(): Any {
        return this
    }


    override fun onDestroy() {
        mMvpDelegate.detachView(this)
        super.onDestroy()
    }
}
