/*
 * Custom ConstraintLayout row that inflates a title, a status icon and a subtitle, and restyles
 * them whenever its integer status is assigned. The title comes from a styleable XML attribute or
 * from the title property. Each status value selects one of four view setups, and reset goes back
 * to the first of them.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorrenor.module.personmodule.R
import com.bralevex.library.CommonUtil

class SelfTestTabLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(mContext, attrs, defStyleAttr) {


    /**
     * These are the status codes the setter handles; any other value, including null, is stored
     * but leaves the views as they are.
     */
    companion object {
        const val STATUS_NO_CHECK = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAILED = 3
        const val STATUS_OUT_WARRANTY = 4
    }

    /**
     * The initializer writes the backing field without running the setter, so the views keep their
     * layout XML state until status is first assigned or reset is called.
     */
    var status: Int? = STATUS_NO_CHECK
        set(value) {
            field = value
            // Branches follow two patterns: success and failure show the icon and hide the
            // subtitle, while not-checked and out-of-warranty hide the icon and show a coloured
            // subtitle text. Safe calls skip any view id that is missing.
            when (value) {
                STATUS_NO_CHECK -> {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.parseColor("#666666"))
                    findViewById<ImageView>(R.id.iv_status)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sub_title)?.setTextColor(Color.parseColor("#FE8D17"))
                    findViewById<TextView>(R.id.tv_sub_title)?.text = "待检测"
                }

                STATUS_SUCCESS -> {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(context,R.color.text_dark))
                    findViewById<ImageView>(R.id.iv_status)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.ic_test_success)
                }

                STATUS_FAILED -> {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(context,R.color.text_dark))
                    findViewById<ImageView>(R.id.iv_status)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.ic_test_fail)
                }

                STATUS_OUT_WARRANTY -> {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(context,R.color.text_dark))
                    findViewById<ImageView>(R.id.iv_status)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sub_title)?.setTextColor(ContextCompat.getColor(context,R.color.color_FF4C57))
                    findViewById<TextView>(R.id.tv_sub_title)?.text = "点击查看"
                }
            }
        }

    var title: String? = null
        set(value) {
            field = value
            // A null value keeps the current text, so a missing XML attribute leaves the layout's
            // own title.
            if (value != null) {
                findViewById<TextView>(R.id.tv_title)?.text = value
            }
        }

    var subTitleClickListener: OnClickListener? = null
        set(value) {
            field = value
            // This is re-applied on each assignment; tv_sub_title is visible only in the
            // not-checked and out-of-warranty states.
            CommonUtil.setOnSingleClickListener(findViewById<TextView>(R.id.tv_sub_title),value)
        }


    init {

        // The layout has to be inflated before the title assignment below, because the title
        // setter looks up tv_title inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_self_test_tab, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelfTestTabLayout)

        title = typedArray.getString(R.styleable.SelfTestTabLayout_tab_test_title)

        typedArray.recycle()
    }


    /**
     * This runs the status setter again, so the not-checked styling is reapplied even when status
     * already holds that value.
     */
    fun reset(){
        status = STATUS_NO_CHECK
    }

}
