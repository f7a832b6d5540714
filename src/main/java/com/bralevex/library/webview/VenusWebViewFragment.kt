/*
 * Hosts a VenusWebView under a toolbar with back, close and title views, and offers the owning
 * activity methods to load pages, handle back presses, add bridge handlers and recolor the bars.
 * onCreateView inflates the layout and installs a chrome client that drives the progress bar,
 * shows the page title unless loadUrl supplied one, and shows the close button only when there is
 * history to go back through. Every public method reaches its views through rootView, so none may
 * be called before onCreateView has run.
 */
package com.bralevex.library.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.view.VenusWebView

@Keep
class VenusWebViewFragment : Fragment() {

    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Non-null once loadUrl was given a title; after that, page titles no longer replace the text.
     */
    private var title:String? = null

    companion object {
        fun newInstance() = VenusWebViewFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.venus_web_view_fragment, container, false)
        initWebView()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }



    @SuppressLint("ClickableViewAccessibility")
    private fun initWebView() {
        // Hands the press to the activity instead of stepping back in the web history directly.
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Finishes the whole host activity, not just this fragment.
            activity?.finish()
        }

        rootView.findViewById<VenusWebView>(R.id.webview).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Below 100 the bar shows the value; at 100 it is hidden and the load is treated
                // as finished.
                if (newProgress < 100) {
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).progress = newProgress
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.GONE
                    // Only when no title came from loadUrl; a null page title leaves the current
                    // text unchanged.
                    if (title == null && view != null) {
                        val newsTitle = view.title
                        if (newsTitle != null) {
                            rootView.findViewById<TextView>(R.id.tv_title).text = newsTitle
                        }
                    }

                    // Checked each time a load finishes, so close appears once there is history to
                    // go back through.
                    if (rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()) {
                        rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    } else {
                        rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                    }
                }
            }

            override fun getDefaultVideoPoster(): Bitmap {
                // Falls back to a new 48 by 48 bitmap, because this override declares a non-null
                // return type.
                return super.getDefaultVideoPoster() ?: Bitmap.createBitmap(
                    48,
                    48,
                    Bitmap.Config.ARGB_8888
                )
            }
        }
    }

    fun addBridgeHandler(venusJsBridgeHandler: VenusJsBridgeHandler) {
        rootView.findViewById<VenusWebView>(R.id.webview).addBridgeHandler(venusJsBridgeHandler)
    }

    /**
     * Returns true only when it consumed the step in web history, so the caller knows whether to
     * handle back itself.
     */
    fun goBack() : Boolean {
        if (rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()) {
            rootView.findViewById<VenusWebView>(R.id.webview).goBack()
            return true
        }
        return false
    }

    fun loadUrl(url: String, title: String? = null) {
        rootView.findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        // A null title keeps any title set earlier, so page titles stay hidden once one was given.
        title?.let {
            this.title = title
            rootView.findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    @SuppressLint("NewApi")
    fun setToolbarColor(
        toolbarColor: Int,
        textColor: Int,
        menuColor: Int,
        navigationBarColor: Int
    ) {
        rootView.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarColor)
        rootView.findViewById<TextView>(R.id.tv_title).setTextColor(textColor)
        rootView.findViewById<ImageView>(R.id.iv_close).setColorFilter(menuColor)
        rootView.findViewById<ImageView>(R.id.iv_back).setColorFilter(menuColor)
        // activity!! throws if the fragment is not attached to an activity.
        SystemBarColorHelper.setSystemBarColor(activity!!, toolbarColor, navigationBarColor)
    }

    /**
     * Looks the view up on each call, so it is valid only after onCreateView.
     */
    fun webView(): VenusWebView {
        return rootView.findViewById<VenusWebView>(R.id.webview)
    }

}
