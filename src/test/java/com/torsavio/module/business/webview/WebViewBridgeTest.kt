package com.torsavio.module.business.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.location.common.entity.VenusLocation
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.webview.bridge.BridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J17: the help centre opens in the app's web screen from the web base URL, and its page talks to the bridge. */
@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
    }

    @Test
    fun helpCentreLoadsFromTheWebBaseAndTheBridgeGivesThePageTheLogin() {
        val web = helpCentre("13860000001").web
        assertEquals(server.baseUrl() + "apply/support?ldh=0", shadowOf(web).lastLoadedUrl)

        web.page()
        val reply = answer(web, "onConfig")
        assertEquals(0, reply.getInt("code"))
        val data = reply.getJSONObject("data")
        assertEquals(server.state.driver("13860000001").uid, data.getString("uid"))
        assertEquals(UserCacheModel.instance.getUser().token, data.getString("token"))
        assertEquals(server.baseUrl().removeSuffix("/"), data.getString("webUrl"))
    }

    @Test
    fun thePageUsesThePhoneThroughTheBridge() {
        LocationRepository.instance.saveLocation(VenusLocation().apply { latitude = 39.9087; longitude = 116.3975 })
        var configured = false
        ConfigHelper.loadConfig(GlobalContext.get().get(), true) { configured = true } // as the splash screen does
        await("the app's configuration") { configured }
        val screen = helpCentre("13860000003")
        val web = screen.web
        val page = web.page()
        fun started() = nextStarted(screen)

        web.tap(page, "我的位置")
        assertEquals(116.3975, answer(web, "onLocation").getJSONObject("data").getDouble("longitude"), 0.0)
        web.tap(page, "版本信息")
        assertEquals(screen.packageName, answer(web, "onAppInfo").getJSONObject("data").getString("packageName"))
        web.tap(page, "拨打电话")
        assertEquals(Uri.parse("tel:4000000000"), started().apply { assertEquals(Intent.ACTION_DIAL, action) }.data)
        web.tap(page, "联系客服") // the platform's phone from the app's configuration
        assertEquals(Uri.parse("tel:4000000000"), started().data)
        web.tap(page, "分享给微信好友")
        assertEquals("未安装微信或不支持分享", answer(web, "onShare").getString("msg"))
        web.tap(page, "在浏览器打开")
        assertEquals(Uri.parse(server.baseUrl() + "apply/support"), started().apply { assertEquals(Intent.ACTION_VIEW, action) }.data)
        web.tap(page, "查看规则")
        assertEquals(server.baseUrl() + "apply/rule-list?ldh=0", started().getStringExtra("url"))
        assertEquals(0, answer(web, "onOpenWebView").getInt("code"))
        web.tap(page, "我的订单")
        assertEquals("com.dorrenor.ordermodule.OrderListActivity", started().component!!.className)

        web.tap(page, "重新登录")
        assertEquals("", UserCacheModel.instance.getUser().token)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        web.tap(page, "完成")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aPictureThatIsNotBase64IsRefusedToThePage() {
        val web = helpCentre("13860000002").web
        val bridge = shadowOf(web).getJavascriptInterface("skioBridge") as BridgeHandler
        bridge.nativeSaveToGallery("data:image/png;base64,@@not-base64@@", "onSaved")
        val reply = answer(web, "onSaved")
        assertEquals(-1, reply.getInt("code"))
        assertEquals("保存失败", reply.getString("msg"))
    }
}
