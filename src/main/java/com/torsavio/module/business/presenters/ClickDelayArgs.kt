package com.torsavio.module.business.presenters

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * 恢复订单弹窗"确定"点击的切面闭包：ViewClickAspect 放行后执行 ClickOrderListener.performClick
 */
class ClickDelayArgs(state: Array<Any?>) : AroundClosure(state) {

    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        ClickOrderListener.performClick(
            state[0] as ClickOrderListener,
            state[1] as View?,
            state[2] as JoinPoint?
        )
        return null
    }
}
