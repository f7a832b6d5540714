package com.torsavio.module.business

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): boots the Application and the launcher under Robolectric with the
 * stand-in server, follows the screens the app opens by itself, and prints each screen's activity
 * and visible texts. Not a test: surefire runs it only when asked for (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {

    @Test
    fun start() {
        println("stand-in server: ${server.baseUrl()}")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        for (step in 1..5) {
            show(activity)
            val next: Intent = try {
                nextStarted(activity, 5)
            } catch (e: AssertionError) {
                println("(no further screen opened by the app)")
                return
            }
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
