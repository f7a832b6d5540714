/*
 * A WebViewFragment variant for message details that supplies its own layout and reports itself as
 * a hyper-text fragment. onCreateView builds a WebViewHyperTextPresenter before the base view is
 * made, and getEventMsgDetail passes a message number and this fragment to it. showMessage reveals
 * the title row, fills the title and send time, and passes the message's context string to the
 * base load with a null URL. newInstance packs URL, data, message number, title and four colors
 * into the arguments.
 */
package com.torsavio.module.business.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.torsavio.module.basecommon.extens.formatMonthDayTime
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.WebViewHyperTextPresenter

class WebViewHyperTextFragment : WebViewFragment() {
	private var presenter: WebViewHyperTextPresenter? = null
	
	override fun getWebViewInflaterResource(): Int {
		return R.layout.webview_hyper_text_fragment
	}
	
	override fun isHyperTextFragment():Boolean{
		return true
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// A new presenter is made on each view creation and replaces any earlier one.
		val context = getWebContext()
		presenter = WebViewHyperTextPresenter(context)
		return super.onCreateView(inflater, container, savedInstanceState)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	/**
	 * requireView throws if the view is not created, so this may only run between onCreateView and
	 * onDestroyView.
	 */
	fun showMessage(eventMessage: EventMessage) {
		val llTitle = requireView().findViewById<LinearLayout>(R.id.ll_title)
		llTitle?.visibility = View.VISIBLE
		val tvTitle = requireView().findViewById<TextView>(R.id.tv_message_title)
		tvTitle.text = eventMessage.title
		val textView = requireView().findViewById<TextView>(R.id.tv_date)
		// A null sendTime sets null on the date view, which clears any earlier date.
		textView.text = eventMessage.sendTime?.formatMonthDayTime()
		load(null, eventMessage.context, "消息详情")
	}
	
	/**
	 * Nothing happens before onCreateView, because presenter is still null then.
	 */
	override fun getEventMsgDetail(messageNo: String) {
		presenter?.loadEventMessageDetail(this, messageNo)
	}
	
	companion object Factory {
		fun newInstance(
			url: String?,
			data: String?,
			messageNo: String?,
			title:String?,
			@ColorInt toolbarColor: Int,
			@ColorInt navigationBarColor: Int,
			@ColorInt titleColor: Int,
			@ColorInt menuColor: Int
		): WebViewHyperTextFragment {
			val fragment = WebViewHyperTextFragment()
			val bundle = Bundle()
			// Null strings are stored under their keys as null entries, so a reader gets null
			// rather than a default.
			bundle.putString("url", url)
			bundle.putString("data", data)
			bundle.putString("messageNo", messageNo)
			bundle.putString("title",title)
			bundle.putInt("toolbarColor", toolbarColor)
			bundle.putInt("navigationBarColor", navigationBarColor)
			bundle.putInt("titleColor", titleColor)
			bundle.putInt("menuColor", menuColor)
			fragment.arguments = bundle
			return fragment
		}
	}
}
