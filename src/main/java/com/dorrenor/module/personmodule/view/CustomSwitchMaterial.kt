/*
 * Lets a Material switch toggle by touch only while the view is in the activated state, and
 * otherwise runs a callback instead.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * 仅响应激活状态才能关闭，否则的话触发其中的回调
 */
class CustomSwitchMaterial(
    context: Context,
    attrs: AttributeSet?
) : SwitchMaterial(context, attrs) {

    /**
     * Invoked on each ACTION_DOWN while the view is not activated.
     */
    var touchDisabled: (() -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isActivated) {
                    return super.onTouchEvent(event)
                } else {
                    touchDisabled?.invoke()
                    // Returning false on ACTION_DOWN means the view gets no more events from that
                    // gesture, so the switch does not toggle.
                    return false
                }
            }
            else -> super.onTouchEvent(event)
        }
    }
}
