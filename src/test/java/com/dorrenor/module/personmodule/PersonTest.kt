package com.dorrenor.module.personmodule

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

/** A driver on the workbench who goes on into the personal screens, tapping as a driver taps. */
abstract class PersonTest : HomeTest() {

    /** From the workbench's account icon to the personal centre. */
    fun center(main: MainActivity): PersonalCenterActivity {
        tap(main, main.findViewById(R.id.iv_navigation_icon))
        return opened(main, PersonalCenterActivity::class.java)
    }

    fun center(phone: String, setUp: com.torsavio.standin.State.Driver.() -> Unit = {}) = center(home(phone) { setUp() })

    /** The screen [from] opened next, which must be a [screen], created and shown. */
    fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
        val next = nextStarted(from)
        assertEquals(screen.name, next.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    /** The entry [title] of the centre's menu, laid out. */
    fun entry(center: PersonalCenterActivity, title: String): View {
        val menu = center.findViewById<RecyclerView>(R.id.rvFunctions)
        await("the entry $title") {
            menu.measure(0, 0); menu.layout(0, 0, 1080, 1920)
            (0 until menu.childCount).any { menu.getChildAt(it).findViewById<TextView>(R.id.txt_function_name).text == title }
        }
        return (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_function_name).text == title }
    }

    /** From the personal centre's setting entry to the settings. */
    fun setting(center: PersonalCenterActivity): SettingActivity {
        tap(center, entry(center, "设置"))
        return opened(center, SettingActivity::class.java)
    }
}
