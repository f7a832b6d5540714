/*
 * Hosts one web view fragment, opened either by ARouter path "/app/webview" with "r_" extras or by
 * the Launcher functions with plain extras. onCreate merges both sources, then picks the hypertext
 * fragment when a "messageNo" extra exists and the plain WebViewFragment otherwise. It adds that
 * fragment once and reuses the restored one after recreation. Activity results and back presses
 * are forwarded to it, and back presses then fall through to pageFromType rules.
 */
package com.torsavio.module.business.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.business.R
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.webview.fragment.BaseWebViewFragment

/**
 * WebView 容器 Activity
 *
 * 通过 [Launcher] 提供两种启动方式：
 * - [Launcher.startUrl]：按 URL 加载 WebView
 * - [Launcher.startMessage]：按消息 ID 加载超文本 WebView（使用 [HyperTextWebViewFragment]）
 */
@Route(path = "/app/webview")
class WebViewActivity : SkioActivity() {

    /**
     * onCreate prefers this over the plain "url" extra.
     */
    @Autowired(name = "r_url")
    @JvmField
    var url: String? = null

    /**
     * onCreate prefers the plain "title" extra over this, the opposite order from url.
     */
    @Autowired(name = "r_title")
    @JvmField
    var title: String? = null

    /**
     * The injector passes the current value as its default, so -1 stays when the extra is missing;
     * only 2 and 3 change back handling.
     */
    @Autowired(name = "r_page_from_type")
    @JvmField
    var pageFromType: Int = -1

    /**
     * Set in onCreate; onActivityResult and onBackPressed throw
     * UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var webViewFragment: BaseWebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the reads below, or url, title and pageFromType keep their defaults.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // A Launcher launch sets only "url", so this.url is null and the plain extra is used; a
        // routed "r_url" wins even if "url" is also present.
        val url = this.url ?: intent.getStringExtra("url")
        val data = intent.getStringExtra("data")
        // Only startMessage sets this extra, and it alone selects the hypertext fragment.
        val messageNo = intent.getStringExtra("messageNo")
        val title = intent.getStringExtra("title") ?: this.title
        // These defaults equal the Launcher light style, so a routed launch without colors looks
        // like isToolbarDark = false.
        val toolbarColor = intent.getIntExtra("toolbarColor", Color.WHITE)
        val navigationBarColor = intent.getIntExtra("navigationBarColor", Color.WHITE)
        val titleColor = intent.getIntExtra("titleColor", Color.BLACK)
        val menuColor = intent.getIntExtra("menuColor", Color.BLACK)
        // Neither Launcher function sets this, so WebViewFragment falls back to its "skioBridge"
        // name.
        val interfaceName = intent.getStringExtra("interface_name")
        webViewFragment = if (messageNo == null) {
            WebViewFragment.newInstance(
                url,
                data,
                title,
                interfaceName,
                toolbarColor,
                navigationBarColor,
                titleColor,
                menuColor
            )
        } else {
            // Receives messageNo in place of interfaceName.
            HyperTextWebViewFragment.create(
                url,
                data,
                messageNo,
                title,
                toolbarColor,
                navigationBarColor,
                titleColor,
                menuColor
            )
        }
        // After recreation the fragment manager restores the earlier fragment, so the freshly
        // built one is dropped and the restored one is taken, keeping forwarded calls on the shown
        // fragment; if none matches, the unattached new instance stays in the field.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, webViewFragment)
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? BaseWebViewFragment)
                ?.let { webViewFragment = it }
        }
    }

    /**
     * Called only when pageFromType is 3.
     */
    private fun gotoHome() {
        JumpUtil.gotoPath("/app/home")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its requestCode.
        webViewFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A true return ends handling here, so the activity stays open.
        if (webViewFragment.goBack()) {
            return
        }
        // 来源类型 2 时拦截返回，3 时回到首页
        when (pageFromType) {
            2 -> {}
            // super.onBackPressed is skipped for both 2 and 3, so neither finishes the activity by
            // itself.
            3 -> gotoHome()
            else -> super.onBackPressed()
        }
    }

    /**
     * WebView 启动器
     *
     * 封装 Activity 转场常量定义与启动逻辑，调用方无需了解 WebView 的初始化细节。
     */
    companion object Launcher {

        /**
         * 按 URL 启动浅色样式的 WebView 页面
         *
         * @param activity Activity 容器
         * @param url WebView 要加载的 URL
         */
        fun startUrl(activity: Activity, url: String) {
            // The two-argument call resolves to this overload, which delegates with light style
            // and no requestCode.
            startUrl(activity, url, false)
        }

        /**
         * 按 URL 启动 WebView 页面
         *
         * @param activity Activity 容器
         * @param url WebView 要加载的 URL
         * @param isToolbarDark true 表示深色样式
         * @param requestCode 非空时调用 [Activity.startActivityForResult]
         */
        fun startUrl(
            activity: Activity,
            url: String,
            isToolbarDark: Boolean = false,
            requestCode: Int? = null
        ) {
            // A null title makes onCreate fall back to the routed title, which is also null on
            // this path.
            startUrlWithTitle(activity, url, null, isToolbarDark, requestCode)
        }

        /**
         * 按 URL 启动 WebView 页面，并自定义 Toolbar 标题
         *
         * @param activity Activity 容器
         * @param url WebView 要加载的 URL
         * @param title 自定义 Toolbar 标题，可为 null
         * @param isToolbarDark true 表示深色样式
         * @param requestCode 非空时调用 [Activity.startActivityForResult]
         */
        fun startUrlWithTitle(
            activity: Activity,
            url: String,
            title: String?,
            isToolbarDark: Boolean,
            requestCode: Int?
        ) {
            // No "r_" keys are set, so pageFromType stays -1 and back presses finish normally once
            // the fragment declines them.
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
                // Dark uses black bars with white text; the light branch repeats onCreate's
                // defaults.
                if (isToolbarDark) {
                    putExtra("toolbarColor", Color.BLACK)
                    putExtra("navigationBarColor", Color.BLACK)
                    putExtra("titleColor", Color.WHITE)
                    putExtra("menuColor", Color.WHITE)
                } else {
                    putExtra("toolbarColor", Color.WHITE)
                    putExtra("navigationBarColor", Color.WHITE)
                    putExtra("titleColor", Color.BLACK)
                    putExtra("menuColor", Color.BLACK)
                }
            }
            // For example, requestCode 7 starts for result, and the result comes back through
            // onActivityResult of the caller.
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

        /**
         * 按消息ID启动 WebView 超文本页面
         *
         * @param activity Activity 容器
         * @param messageNo 消息ID
         * @param title 标题
         * @param isToolbarDark true 表示深色样式
         * @param requestCode 非空时调用 [Activity.startActivityForResult]
         */
        fun startMessage(
            activity: Activity,
            messageNo: String,
            title: String? = null,
            isToolbarDark: Boolean = false,
            requestCode: Int? = null
        ) {
            // No "url" extra is set, so the fragment gets a null url unless "r_url" was also
            // supplied.
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra("messageNo", messageNo)
                putExtra("title", title)
                if (isToolbarDark) {
                    putExtra("toolbarColor", Color.BLACK)
                    putExtra("navigationBarColor", Color.BLACK)
                    putExtra("titleColor", Color.WHITE)
                    putExtra("menuColor", Color.WHITE)
                } else {
                    putExtra("toolbarColor", Color.WHITE)
                    putExtra("navigationBarColor", Color.WHITE)
                    putExtra("titleColor", Color.BLACK)
                    putExtra("menuColor", Color.BLACK)
                }
            }
            // Same dispatch as startUrlWithTitle: null starts plainly.
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
