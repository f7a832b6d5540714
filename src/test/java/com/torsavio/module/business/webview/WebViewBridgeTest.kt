package com.torsavio.module.business.webview

import android.content.Intent
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.webview.view.VenusWebView
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.webview.bridge.BridgeHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J17: the help centre opens in the app's web screen from the web base URL, and its page talks to the bridge. */
@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
    }

    /** Logs [phone] in, opens the help centre as the app does, returns its web view. */
    private fun helpCentre(phone: String): VenusWebView {
        server.state.driver(phone).apply { auditStatus = 2 }
        logIn(phone)
        JumpUtil.gotoWebview(CommonCacheModel.instance.commonConfig.helpCenterUrl)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        await("the web screen to start") {
            intent = generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == WebViewActivity::class.java.name } ?: intent
            intent != null
        }
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        return screen.findViewById(R.id.webview)
    }

    /** The page's answer the app sent to [callback]. */
    private fun answer(web: VenusWebView, callback: String): JSONObject {
        var js: String? = null
        await("the answer to $callback") {
            js = shadowOf(web).lastEvaluatedJavascript
            js?.startsWith("javascript:$callback('") == true
        }
        return JSONObject(js!!.removePrefix("javascript:$callback('").removeSuffix("')"))
    }

    @Test
    fun helpCentreLoadsFromTheWebBaseAndTheBridgeGivesThePageTheLogin() {
        val web = helpCentre("13860000001")
        assertEquals(server.baseUrl() + "apply/support?ldh=0", shadowOf(web).lastLoadedUrl)

        val bridge = shadowOf(web).getJavascriptInterface("skioBridge") as BridgeHandler
        bridge.nativeConfig("onConfig")
        val reply = answer(web, "onConfig")
        assertEquals(0, reply.getInt("code"))
        val data = reply.getJSONObject("data")
        assertEquals(server.state.driver("13860000001").uid, data.getString("uid"))
        assertEquals(UserCacheModel.instance.getUser().token, data.getString("token"))
        assertEquals(server.baseUrl().removeSuffix("/"), data.getString("webUrl"))
    }

    @Test
    fun aPictureThatIsNotBase64IsRefusedToThePage() {
        val web = helpCentre("13860000002")
        val bridge = shadowOf(web).getJavascriptInterface("skioBridge") as BridgeHandler
        bridge.nativeSaveToGallery("data:image/png;base64,@@not-base64@@", "onSaved")
        val reply = answer(web, "onSaved")
        assertEquals(-1, reply.getInt("code"))
        assertEquals("保存失败", reply.getString("msg"))
    }
}
