package com.torsavio.module.business.testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.business.presenters.EventsHandler
import com.torsavio.standin.StandInServer
import org.greenrobot.eventbus.EventBus
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Test harness: one stand-in server for the test JVM (the app's setting "lx.server" points at it before
 * the Application starts), and the host's clean-up between tests, since Robolectric builds a new
 * Application for every test in the same process.
 */
abstract class AppTest {

    companion object {
        val server: StandInServer by lazy {
            StandInServer.start().also { System.setProperty("lx.server", "127.0.0.1:${it.httpPort()}:${it.tcpPort()}") }
        }

        /** Robolectric creates the Application before the test instance: the setting must be in place first. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    /** The host is online, as a phone with a network is. */
    @Before
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun resetHost() {
        stopKoin()
        if (EventBus.getDefault().isRegistered(EventsHandler)) EventBus.getDefault().unregister(EventsHandler)
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /** Runs the main looper until [done] holds, for up to [seconds]. */
    fun await(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The next activity that [from] (or the application) started, waiting for ARouter's interceptors. */
    fun nextStarted(from: Activity, seconds: Int = 10): Intent {
        var intent: Intent? = null
        await("an activity to start", seconds) {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
            intent != null
        }
        return intent!!
    }
}
