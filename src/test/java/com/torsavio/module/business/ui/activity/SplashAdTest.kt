package com.torsavio.module.business.ui.activity

import android.widget.TextView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.standin.MessageRoutes
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdTest : AppTest() {

    @Before
    fun loggedOutWithoutAds() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
        MessageRoutes.ads(server.state, 1).clear()
    }

    private fun audited(phone: String) {
        server.state.driver(phone).apply { auditStatus = 2 }
        logIn(phone)
    }

    @Test
    fun theSplashAdCountsDownToHome() {
        MessageRoutes.ads(server.state, 1).add(MessageRoutes.Ad("http://127.0.0.1:1/ad.png", null))
        audited("13820000001")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val ad = nextStarted(splash)
        assertEquals(AdvertisementActivity::class.java.name, ad.component!!.className)
        assertEquals("1", server.calls("app-bff-common/v1/ad").last().query["adPlaceId"])
        val screen = Robolectric.buildActivity(AdvertisementActivity::class.java, ad).setup().get()
        await("the countdown") { screen.findViewById<TextView>(R.id.tv_countdown).text.toString() == "跳过 1" }
        assertEquals(MainActivity::class.java.name, nextStarted(screen, 8).component!!.className)
    }

    @Test
    fun noAdGoesStraightHome() {
        audited("13820000002")
        val before = server.calls("app-bff-common/v1/ad").size

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertEquals(before + 1, server.calls("app-bff-common/v1/ad").size)
    }
}
