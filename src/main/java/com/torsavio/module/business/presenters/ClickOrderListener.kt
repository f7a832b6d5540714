/*
 * Handles a click on an order entry: onClick builds an AspectJ join point from the static part
 * prepared once in the companion and hands it, with this listener and the view, to
 * ViewClickAspect.checkDelay. performClick holds the click's work: in the callback passed to
 * LocationPermissionHelper.requestAppPermissions it starts location, initialises the cloud
 * service, dismisses the presenter's dialog and opens the order operation screen for the entity's
 * order number.
 */
package com.torsavio.module.business.presenters

import android.os.Bundle
import android.view.View
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tasks.AppInitializer
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.utils.LocationPermissionHelper
import org.aspectj.runtime.reflect.Factory
import com.bralevex.library.LocationHelper
import com.bralevex.library.aop.aspect.ViewClickAspect
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.utils.JumpUtil
import org.aspectj.lang.JoinPoint

class ClickOrderListener(
    private val presenter: MainPresenter,
    private val activity: MainActivity,
    private val entity: OrderEntity
) : View.OnClickListener {

    // Routes the click through ViewClickAspect.checkDelay.
    override fun onClick(view: View?) {

        // The join point pairs the companion's static signature with this listener as both this
        // and target, and the clicked view as its only argument.
        val joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view)
        val aspect = ViewClickAspect.aspectOf()
        aspect.checkDelay(ClickDelayArgs(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Set once when the companion is first initialised, then read on every click.
         */
        private var joinPointStaticPart: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            // The static part describes an onClick method execution that takes a View and returns
            // void.
            val factory = Factory("MainPresenter.kt", ClickOrderListener::class.java)
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.torsavio.module.business.presenters.MainPresenter\$showOrderInService\$1", "android.view.View", "\$noName_0", "", "void"), 740)
        }

        @JvmStatic
        fun performClick(
            listener: ClickOrderListener,
            view: View?,
            joinPoint: JoinPoint?
        ) {
            // Every step below runs inside this callback, so nothing happens until
            // requestAppPermissions invokes it.
            LocationPermissionHelper.requestAppPermissions(listener.activity, false) {
                LocationHelper.instance.startLocation()
                AppInitializer.initCloudService(BaseApplication.appContext)
                listener.presenter.dialog?.dismiss()
                val bundle = Bundle().apply {
                    putString("ORDER_NO_EXTRA", listener.entity.orderNo)
                }
                JumpUtil.gotoPath("/order/operation", bundle = bundle)
                listener.presenter.dialog = null
            }
        }
    }
}
