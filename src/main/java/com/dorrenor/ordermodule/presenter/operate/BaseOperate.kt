/*
 * Gives concrete step resolvers a shared Context and a bottom-bar factory.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context

abstract class BaseOperate(
    mCtx: Context,
) : OrderDetailResolver {

    val context = mCtx

    abstract fun createBottomBar(): BottomBarInfo

}
