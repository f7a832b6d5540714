/*
 * Hosts a VenusWebView under a toolbar layout and loads either a URL or an HTML body taken from
 * the fragment arguments. onCreateView inflates the outer layout, puts the subclass's web view
 * layout into its web_view_root container, and then calls initView, so both root views are set
 * before any lookup. initView wires the back and close icons and a chrome client that drives the
 * progress bar, title and close icon. It also sets the SchemeManager host and scheme, attaches the
 * subclass's bridge, applies colors, and then calls either load or getEventMsgDetail.
 */
package com.bralevex.library.webview.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.setOnClick
import com.bralevex.library.webview.R
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.scheme.SchemeManager
import com.bralevex.library.webview.view.VenusWebView

/**
 * Subclasses choose the web view layout, the scheme settings, the bridge, and whether arguments
 * may carry raw HTML or a message number.
 */
abstract class BaseWebViewFragment : Fragment() {

    /**
     * Outer layout holding the toolbar, title, back and close icons and progress bar.
     */
    private lateinit var mRootView: View
    private lateinit var webViewRootView: View
    /**
     * Title given to load; while it is null, the page's own title is copied into tv_title when a
     * load completes.
     */
    private var mTitle: String? = null

    /**
     * Must contain a VenusWebView with id webview, since initView and goBack look it up there.
     */
    abstract fun getWebViewInflaterResource(): Int
    abstract fun getSchemeManagerHost(): String
    abstract fun getSchemeManagerScheme(): String
    abstract fun isHyperTextFragment(): Boolean
    abstract fun getJaBridge(webView: VenusWebView): VenusJsBridgeHandler

    /**
     * Returns true only when the web view had history and went back; before onCreateView it
     * returns false, so the caller can fall back to its own back handling.
     */
    fun goBack(): Boolean {
        if (::webViewRootView.isInitialized) {
            webViewRootView.apply {
                if (findViewById<VenusWebView>(R.id.webview).canGoBack()) {
                    findViewById<VenusWebView>(R.id.webview).goBack()
                    return true
                }
            }
        }
        return false
    }

    fun initView() {
        mRootView.findViewById<ImageView>(R.id.iv_back).setOnClick {
            activity?.onBackPressed()
        }
        mRootView.findViewById<ImageView>(R.id.iv_close).setOnClick {
            activity?.finish()
        }
        // The label lets the chrome client below reach this web view's rootView.
        webViewRootView.findViewById<VenusWebView>(R.id.webview).apply webView@{
            isLongClickable = true
            setOnLongClickListener(BaseWebViewFragmentLongClickConsumer)
            webChromeClient = object : WebChromeClient() {
                // Returns a blank 48x48 ARGB bitmap when the default poster is null, so the result
                // is never null.
                override fun getDefaultVideoPoster(): Bitmap? {
                    val bitMap = super.getDefaultVideoPoster();
                    return when (bitMap) {
                        null -> {
                            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
                        }
                        else -> {
                            bitMap
                        }
                    };
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    mRootView.findViewById<ProgressBar>(R.id.webview_progressbar).apply {
                        if (newProgress < 100) {//小于100的情况
                            progress = newProgress
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                            if (mTitle == null && view != null) {
                                view.title?.apply {
                                    mRootView.findViewById<TextView>(R.id.tv_title).let {
                                        it.text = this
                                    }
                                }
                            }
                            // Runs after each finished load: on the first page the close icon is
                            // invisible, and after following a link it becomes visible.
                            updateCloseView(this@webView.rootView.findViewById<VenusWebView>(R.id.webview).canGoBack())
                        }
                    }
                }
            }
            // These are set on SchemeManager itself, not per fragment, so the last fragment to run
            // initView decides the host and scheme.
            SchemeManager.host = getSchemeManagerHost()
            SchemeManager.scheme = getSchemeManagerScheme()
            webViewRootView.findViewById<VenusWebView>(R.id.webview)
                .addBridgeHandler(getJaBridge(webViewRootView.findViewById<VenusWebView>(R.id.webview)))
            // Without arguments, nothing is loaded and the layout's own colors stay.
            arguments?.apply {
                val url = getString("url")
                val data = getString("data")
                val messageNo = getString("messageNo")
                val title = getString("title")
                // Missing keys give a black toolbar, a white navigation bar, and a white title and
                // icons.
                setToolbarColor(
                    getInt("toolbarColor", Color.BLACK),
                    getInt("navigationBarColor", Color.WHITE),
                    getInt("titleColor", Color.WHITE),
                    getInt("menuColor", Color.WHITE)
                );
                // A hypertext fragment with a non-empty messageNo skips url and data and calls
                // getEventMsgDetail instead.
                if (isHyperTextFragment()) {
                    if (messageNo.isNullOrEmpty()) {
                        load(url, data, title)
                    } else {
                        getEventMsgDetail(messageNo)
                    }
                } else {
                    load(url, data, title)
                }
            }
        }
    }

    private fun getHtmlData(bodyHTML: String): String {
        // The viewport turns off user zoom, and the style scales images down to the screen width
        // and removes all margins.
        val head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}" +
                "*{margin:0px;}" +
                "</style>" +
                "</head>"
        return "$head<body>$bodyHTML&nbsp;</body></html>"

    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    open fun getEventMsgDetail(messageNo: String) {

    }

    fun load(
        url: String?,
        data: String?, title: String? = null
    ) {
        // Blanks the page before clearing history and cache, so going back cannot return to the
        // earlier document.
        mRootView.findViewById<VenusWebView>(R.id.webview).loadDataWithBaseURL(
            null,
            "", "text/html", "utf-8", null
        )
        mRootView.findViewById<VenusWebView>(R.id.webview).clearHistory()
        mRootView.findViewById<VenusWebView>(R.id.webview).clearCache(true)
        // Storing mTitle stops onProgressChanged from replacing this title with the page title.
        title?.apply {
            mTitle = title
            mRootView.findViewById<TextView>(R.id.tv_title).let {
                it.text = title
            }
        }
        // A URL wins over data; for a non-hypertext fragment with a null url, the blank page
        // stays.
        if (url != null) {
            mRootView.findViewById<Toolbar>(R.id.toolbar).visibility =
                if (needHeader(url)) View.VISIBLE else View.GONE
            mRootView.findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        } else if (isHyperTextFragment()) {
            if (data != null) {
                mRootView.findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                mRootView.findViewById<VenusWebView>(R.id.webview).loadDataWithBaseURL(
                    null,
                    getHtmlData(data), "text/html", "UTF-8", null
                )
            } else {
                // A hypertext fragment with neither url nor data closes its activity.
                activity?.finish()
            }
        }
    }

    fun needHeader(url: String): Boolean {
        return try {
            // A URL with query ldh=0 gives false; a missing ldh yields null, which is not "0", so
            // it gives true; a parse failure also gives true.
            Uri.parse(url).getQueryParameter("ldh") != "0"
        } catch (e: Exception) {
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.base_webview_fragment, container, false)
        // With attachToRoot true, inflate returns the web_view_root FrameLayout rather than the
        // inflated layout's root, so webViewRootView is that container.
        webViewRootView = inflater.inflate(
            getWebViewInflaterResource(),
            mRootView.findViewById<FrameLayout>(R.id.web_view_root), true
        )
        initView()
        return mRootView
    }

    @SuppressLint("NewApi")
    fun setToolbarColor(toolbarColor: Int, navigationBarColor: Int, textColor: Int, menuColor: Int) {
        mRootView.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarColor)
        mRootView.findViewById<TextView>(R.id.tv_title).setTextColor(textColor)
        mRootView.findViewById<ImageView>(R.id.iv_close).setColorFilter(menuColor)
        mRootView.findViewById<ImageView>(R.id.iv_back).setColorFilter(menuColor)

        // The !! throws if the fragment is not attached to an activity.
        SystemBarColorHelper.setStatusBarColor(activity!!, toolbarColor)
        SystemBarColorHelper.setNavigationBarColor(activity!!, navigationBarColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun updateCloseView(show: Boolean) {
        // INVISIBLE keeps the icon's space, so the toolbar layout does not shift.
        if (show) mRootView.findViewById<ImageView>(R.id.iv_close).visibility =
            View.VISIBLE else mRootView.findViewById<ImageView>(R.id.iv_close).visibility = View.INVISIBLE
    }
}
