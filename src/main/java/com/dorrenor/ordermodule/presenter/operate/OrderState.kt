/*
 * Models three display states of an order screen as singleton subclasses, each giving title and
 * hint string resources, whether navigation exists, which address of a pair to show, and stat
 * events for clicks. forTag picks the singleton from a tag string. Each subclass's getInstance
 * creates its object lazily under a lock and returns the same one afterward. The states hold no
 * fields, so one instance serves every caller.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.dorrenor.ordermodule.R
import com.bralevex.library.baselibrary.utils.UmengUtil

sealed class OrderState {

    abstract fun getTitleRes(): Int

    abstract fun getHintRes(): Int

    abstract fun hasNavigation(): Boolean

    /**
     * Chooses one element of the address pair; a null pair yields an empty string.
     */
    abstract fun selectText(addrPair: Pair<String, String>?): String

    abstract fun trackOrderClick()

    abstract fun onNavigateClick()

    abstract fun onPrimaryAction()

    /**
     * Only PickUpState and WaitingState return true here.
     */
    abstract fun isActionEnabled(): Boolean

    class PickUpState private constructor() : OrderState() {

        override fun getHintRes(): Int {
            return R.string.str_waiting_passenger_hint_1
        }

        override fun getTitleRes(): Int {
            return R.string.str_to_pick_up_passenger
        }

        override fun hasNavigation(): Boolean {
            return true
        }

        override fun isActionEnabled(): Boolean {
            return true
        }

        override fun selectText(addrPair: Pair<String, String>?): String {
            // Picks the first element: with Pair("A", "B") this returns "A", while the other two
            // states return "B".
            return addrPair?.first ?: ""
        }

        override fun trackOrderClick() {
            // Passes the string resource id to UmengUtil.stat, as each non-empty click hook in
            // these states does.
            UmengUtil.stat(R.string.umeng_click_order_pick)
        }

        override fun onNavigateClick() {
            UmengUtil.stat(R.string.umeng_click_nav_pick)
        }

        override fun onPrimaryAction() {
            UmengUtil.stat(R.string.umeng_click_phone_pick)
        }

        companion object {
            /**
             * Created lazily in getInstance; the second null check inside synchronized stops two
             * threads from building separate objects.
             */
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                return instance ?: synchronized(this) {
                    instance ?: PickUpState().also { instance = it }
                }
            }
        }
    }

    class WaitingState private constructor() : OrderState() {

        override fun getHintRes(): Int {
            return R.string.str_waiting_passenger_hint_2
        }

        override fun getTitleRes(): Int {
            return R.string.str_waiting_passenger
        }

        override fun hasNavigation(): Boolean {
            // Waiting has no navigation, matching its empty onNavigateClick.
            return false
        }

        override fun isActionEnabled(): Boolean {
            return true
        }

        override fun selectText(addrPair: Pair<String, String>?): String {
            return addrPair?.second ?: ""
        }

        override fun trackOrderClick() {
            UmengUtil.stat(R.string.umeng_click_order_wait)
        }

        /**
         * Does nothing; hasNavigation is false for this state.
         */
        override fun onNavigateClick() {}

        override fun onPrimaryAction() {
            UmengUtil.stat(R.string.umeng_slide_passenger_pick)
        }

        companion object {
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                return instance ?: synchronized(this) {
                    instance ?: WaitingState().also { instance = it }
                }
            }
        }
    }

    class DeliverState private constructor() : OrderState() {

        // No hint text while delivering the passenger
        override fun getHintRes(): Int {
            // Callers must check for -1 before resolving it, since -1 names no string resource.
            return -1
        }

        override fun getTitleRes(): Int {
            return R.string.str_to_deliver_passenger
        }

        override fun hasNavigation(): Boolean {
            return true
        }

        override fun isActionEnabled(): Boolean {
            // The primary action is disabled here, and onPrimaryAction records nothing.
            return false
        }

        override fun selectText(addrPair: Pair<String, String>?): String {
            return addrPair?.second ?: ""
        }

        override fun trackOrderClick() {
            UmengUtil.stat(R.string.umeng_click_order_send)
        }

        override fun onNavigateClick() {
            UmengUtil.stat(R.string.umeng_click_nav_send)
        }

        override fun onPrimaryAction() {}

        companion object {
            private var instance: OrderState? = null

            fun getInstance(): OrderState {
                return instance ?: synchronized(this) {
                    instance ?: DeliverState().also { instance = it }
                }
            }
        }
    }

    companion object {
        /**
         * Any tag other than the three names throws IllegalArgumentException, so callers must pass
         * one of these exact, case-sensitive strings.
         */
        fun forTag(tag: String) = when (tag) {
            "OrderStatePickUp" -> PickUpState.getInstance()

            "OrderStateWaiting" -> WaitingState.getInstance()

            "OrderStateDeliver" -> DeliverState.getInstance()

            else -> throw IllegalArgumentException("初始化 OrderStateOperate 失败")
        }
    }
}
