package com.bralevex.library.appeal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.SystemMessageFragment
import com.bralevex.library.appeal.list.ui.NewAppealOrderListActivity
import com.dorrenor.module.personmodule.PersonalCenterActivity
import com.google.android.material.tabs.TabLayout
import com.dorrenor.ordermodule.frame
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.standin.AppealRoutes
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** A driver with punishments, who opens them from the personal centre's "处罚申诉" entry. */
abstract class AppealTest : HomeTest() {

    /** Logs [phone] in with [punishes] and opens the punishment and frozen-order tabs from the personal centre. */
    fun appeals(phone: String, vararg punishes: AppealRoutes.Punish): ActivityController<NewAppealOrderListActivity> {
        val main = home(phone) { AppealRoutes.punishes(this).addAll(punishes) }
        tap(main, main.findViewById(R.id.iv_navigation_icon))
        val center = Robolectric.buildActivity(PersonalCenterActivity::class.java, started(main, PersonalCenterActivity::class.java)).setup().get()
        val menu = center.findViewById<RecyclerView>(R.id.rvFunctions)
        await("the entry") { // 菜单的第二行
            menu.measure(0, 0); menu.layout(0, 0, 1080, 1920); menu.scrollToPosition(menu.adapter!!.itemCount - 1)
            row(menu, R.id.txt_function_name, "处罚申诉") != null
        }
        tap(center, row(menu, R.id.txt_function_name, "处罚申诉")!!)
        val next = nextStarted(center)
        assertEquals(NewAppealOrderListActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(NewAppealOrderListActivity::class.java, next).setup()
    }

    /** The screen that a system message's jump [code] with [param] opens from [screen]. */
    fun routed(screen: Activity, code: Int, param: String): Intent {
        while (shadowOf(screen).nextStartedActivity != null || shadowOf(screen.application).nextStartedActivity != null) Unit
        SystemMessageFragment.route(code, param, screen)
        return nextStarted(screen)
    }

    /** The item of [list] whose view [id] shows [text], once laid out. */
    fun row(list: RecyclerView, id: Int, text: String): View? {
        frame()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
    }

    /** Taps the button of the punishment [title] on tab [tab] (0 账户处罚, 1 订单处罚); returns the screen it opens. */
    fun open(tabs: NewAppealOrderListActivity, tab: Int, title: String): Intent {
        tabs.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        val list = (if (tab == 0) tabs.fragment1 else tabs.fragment2).requireView().findViewById<RecyclerView>(R.id.list)
        await("the punishment") { row(list, R.id.punish_title, title) != null }
        tap(tabs, row(list, R.id.punish_title, title)!!.findViewById(R.id.punish_detail_btn))
        return nextStarted(tabs)
    }

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
}
