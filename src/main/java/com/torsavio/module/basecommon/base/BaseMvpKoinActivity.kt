/*
 * Base for full-screen MVP activities that maps the MvpView loading hooks onto the activity's
 * inherited loading-dialog helpers and exposes an LxApi that Koin injects lazily.
 */
package com.torsavio.module.basecommon.base

import com.torsavio.module.basecommon.LxApi
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.baselibrary.base.mvp.MvpBaseFullScreenActivity
import org.koin.android.ext.android.inject

abstract class BaseMvpKoinActivity<V : MvpView, P : BasePresenter<V>> : MvpBaseFullScreenActivity<V, P>(), MvpView {

    override fun showMvpLoading() {
        this.showLoadingDialog()
    }

    override fun dismissMvpLoading() {
        this.dismissLoading()
    }

    val lxApi:LxApi by inject()

}
