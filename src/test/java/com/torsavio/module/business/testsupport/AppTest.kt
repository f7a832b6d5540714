package com.torsavio.module.business.testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import android.view.View
import android.widget.EditText
import com.bralevex.library.login.InputMobileActivity
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.login.LoginActivity
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.torsavio.module.business.R
import org.robolectric.Robolectric
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.business.presenters.EventsHandler
import com.torsavio.standin.StandInServer
import org.greenrobot.eventbus.EventBus
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Test harness: one stand-in server for the test JVM (the app's setting "lx.server" points at it before
 * the Application starts), and the host's clean-up between tests, since Robolectric builds a new
 * Application for every test in the same process.
 */
abstract class AppTest {

    companion object {
        val server: StandInServer by lazy {
            StandInServer.start().also {
                System.setProperty("lx.server", "127.0.0.1:${it.httpPort()}:${it.tcpPort()}")
                // the OSS endpoint setting: the code's host over plain http; the host's network leads that domain to the stand-in
                System.setProperty("lx.oss.endpoint", "http://oss-cn-hangzhou.aliyuncs.com")
                val direct = ProxySelector.getDefault()
                val standIn = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", it.httpPort())))
                ProxySelector.setDefault(object : ProxySelector() {
                    override fun select(uri: URI) = if (uri.host.endsWith("oss-cn-hangzhou.aliyuncs.com")) standIn else direct.select(uri)
                    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
                })
            }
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

    /** Static state of the app that outlives a test: the click debounce's last click, the activity stack. */
    @Before
    fun freshApp() {
        for (holder in listOf("com.bralevex.library.ViewClickKt", "com.bralevex.library.CommonUtil")) {
            Class.forName(holder).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        }
        ActivityLifecycleManager.getActivityStack().clear()
        // FileProvider keeps the folders of the first test's Application; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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

    /** The next screen of class [screen] that [from] started, past any other the application started meanwhile. */
    fun started(from: Activity, screen: Class<*>): Intent =
        generateSequence { nextStarted(from) }.first { it.component?.className == screen.name }

    /** From the phone screen to the code screen, as a driver types the number; waits for the SMS code. */
    fun codeScreen(phone: String): LoginActivity {
        server.state.codes.remove(phone)
        val mobile = Robolectric.buildActivity(InputMobileActivity::class.java).setup().get()
        mobile.findViewById<EditText>(R.id.et_mobile)!!.setText(phone)
        mobile.findViewById<View>(R.id.btn_get_verify_code)!!.performClick()
        val next = nextStarted(mobile)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        await("the SMS code") { server.state.codes[phone] != null }
        return login
    }

    /** Types [code] into the code boxes (the last box completes the input). */
    fun type(login: Activity, code: String) {
        val boxes = login.findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)!!
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
    }

    /** Logs [phone] in through the phone and code screens; returns the screen the app opens next. */
    fun logIn(phone: String): Intent {
        val login = codeScreen(phone)
        type(login, server.state.codes[phone]!!)
        return nextStarted(login)
    }
}
