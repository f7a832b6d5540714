/*
 * Activity that shows a web page in a VenusWebViewFragment placed in R.id.container. onCreate
 * reuses a fragment the fragment manager restored, or creates one and adds it only on first
 * launch. On the first onStart, the launching intent's URL, title and colors are passed to the
 * fragment, and a missing URL closes the activity. Back presses go to the fragment first.
 */
package com.bralevex.library.webview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

@Keep
class VenusWebViewActivity: AppCompatActivity() {

    private lateinit var venusWebViewFragment: VenusWebViewFragment

    private var viewInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.venus_web_view_activity)
        // After recreation the restored fragment is reused, so the container never holds two
        // fragments.
        venusWebViewFragment = supportFragmentManager.findFragmentById(R.id.container) as? VenusWebViewFragment
            ?: VenusWebViewFragment.newInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, venusWebViewFragment)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        val intent = this.intent
        // onStart runs each time the activity becomes visible, and the flag keeps the page from
        // being reloaded on each return.
        if (!viewInitialized) {
            initView(intent)
            viewInitialized = true
        }
    }

    override fun onBackPressed() {
        // 如果 webView 能 go back，不响应系统原先得 back 操作
        if (venusWebViewFragment.goBack()) return
        super.onBackPressed()
    }


    /**
     * Colors default to a black toolbar with a white title, menu and navigation bar, and they are
     * applied before the page loads.
     */
    private fun initView(intent: Intent) {
        val url = intent.getStringExtra(BundleParamsBuilder.URL)
        val title = intent.getStringExtra(BundleParamsBuilder.TITLE)

        // 设置页面颜色
        setToolbarColor(
            intent.getIntExtra(BundleParamsBuilder.TOOL_BAR_COLOR, Color.BLACK),
            intent.getIntExtra(BundleParamsBuilder.TITLE_COLOR, Color.WHITE),
            intent.getIntExtra(BundleParamsBuilder.MENU_COLOR, Color.WHITE),
            intent.getIntExtra(BundleParamsBuilder.NAVIGATION_BAR_COLOR, Color.WHITE)
        )

        // A missing URL extra gives null here, so the activity finishes instead of showing an
        // empty page.
        url?.let {
            loadUrl(url, title)
        } ?: finish()
    }

    private fun loadUrl(url: String, title: String? = null) {
        venusWebViewFragment.loadUrl(url, title)
    }

    private fun setToolbarColor(toolbarColor: Int, textColor: Int, menuColor: Int, navigationBarColor: Int) {
        venusWebViewFragment.setToolbarColor(toolbarColor, textColor, menuColor, navigationBarColor)
    }

}
