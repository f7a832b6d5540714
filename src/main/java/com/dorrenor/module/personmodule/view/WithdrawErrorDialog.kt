/*
 * Shows a withdrawal warning in a dialog that the user can close only with its positive button.
 * The message is stored by setWarningText and copied into the TextView once, when initView runs.
 */
package com.dorrenor.module.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.util.base.OnSingleClickListener

class WithdrawErrorDialog(context: Context) :BaseDialog(context){
    private var warningText:String? = null
    init {
        // ownerActivity is set only when the context is an Activity.
        if(context is Activity){
            ownerActivity = context
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_withdraw_error
    }

    override fun initView() {
        val positiveView = findViewById<LinearLayout>(R.id.ll_positive)
        positiveView.setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                this@WithdrawErrorDialog.dismiss()
            }
        })
        val warnView = findViewById<TextView>(R.id.tv_withdraw_warning)
        warnView.text = warningText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window!!
        val wms = window.windowManager
        val display = wms.defaultDisplay
        val lp = window.attributes
        // Width is 72% of the display width, truncated: a 1080 px display gives 777 px.
        lp.width = (display.width * 0.72).toInt()
        window.attributes = lp

        // Back presses and outside taps can't close the dialog.
        setCancelable(false)
    }

    fun setWarningText(text:String?){
        this.warningText = text
    }
}
