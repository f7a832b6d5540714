package com.torsavio.module.business.webview

import android.content.Intent
import android.webkit.JavascriptInterface
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.webview.view.VenusWebView
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Logs [phone] in, opens the help centre as the app does, returns its screen. */
fun AppTest.helpCentre(phone: String): WebViewActivity {
    AppTest.server.state.driver(phone).apply { auditStatus = 2 }
    logIn(phone)
    JumpUtil.gotoWebview(CommonCacheModel.instance.commonConfig.helpCenterUrl)
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    await("the web screen to start") {
        intent = generateSequence { app.nextStartedActivity }
            .firstOrNull { it.component?.className == WebViewActivity::class.java.name } ?: intent
        intent != null
    }
    return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
}

val WebViewActivity.web: VenusWebView get() = findViewById(R.id.webview)

/** The page the web view loaded, fetched from its URL as the web view does; its script runs. */
fun VenusWebView.page(): String {
    val html = URL(shadowOf(this).lastLoadedUrl).readText()
    Regex("<script>(.*?)</script>").findAll(html).forEach { runJs(it.groupValues[1]) }
    return html
}

/** The user taps the page's button [label]: its bridge call runs, as the page's script engine would run it. */
fun VenusWebView.tap(page: String, label: String) =
    runJs(Regex("<button onclick=\"([^\"]*)\">$label</button>").find(page)!!.groupValues[1].replace("&quot;", "\""))

/** Runs one call `bridge.method('text', 1, true)` on the object the app gave the page under that name. */
private fun VenusWebView.runJs(js: String) {
    val call = Regex("""(\w+)\.(\w+)\((.*)\)""").find(js)!!.groupValues
    val bridge = shadowOf(this).getJavascriptInterface(call[1])
    val args = Regex("""'([^']*)'|true|false|-?\d+""").findAll(call[3])
        .map { it.groups[1]?.value ?: it.value.toBooleanStrictOrNull() ?: it.value.toInt() }.toList()
    bridge.javaClass.methods.first {
        it.name == call[2] && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
    }.invoke(bridge, *args.toTypedArray())
}

/** The page's answer the app sent to [callback], read from its quoted script string as the page reads it. */
fun AppTest.answer(web: VenusWebView, callback: String): JSONObject {
    var js: String? = null
    await("the answer to $callback") {
        js = shadowOf(web).lastEvaluatedJavascript
        js?.startsWith("javascript:$callback('") == true
    }
    val quoted = js!!.removePrefix("javascript:$callback('").removeSuffix("')")
    return JSONObject(Regex("""\\(.)""").replace(quoted) { mapOf("n" to "\n", "r" to "\r")[it.groupValues[1]] ?: it.groupValues[1] })
}
