/*
 * Compound toolbar that inflates layout_toolbar into this RelativeLayout, reads its CustomToolbar
 * attributes once in init, and applies each value to the title, menu text, navigation icon, menu
 * icon or background through the property setters. Each setter stores the value, then updates the
 * matching child view only when the value is non-null, so assigning null leaves the view
 * unchanged. toolbarColorMode picks a fixed colour scheme, and mode 2 uses gradientColor as a
 * drawable resource id. Because both of those setters check each other, the gradient is applied
 * whichever one is set last. The click listeners and menuIcon are never set in init, so callers
 * assign them after construction.
 */
package com.dorrenor.widget.toolbar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import com.bralevex.library.CommonUtil
import kotlinx.android.synthetic.main.layout_toolbar.view.*

class CustomToolbar @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {

    // The listener is passed to CommonUtil.setClickListener with tv_menu. Assigning null makes no
    // call, so whatever is already attached to the view stays.
    var menuListener: (() -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                tv_menu?.let {
                    CommonUtil.setClickListener(tv_menu, listener)
                }
            }
        }
    var navigationListener: (() -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                iv_navigation_icon?.let {
                    CommonUtil.setClickListener(iv_navigation_icon, listener)
                }
            }
        }

    var menuIconListener: (() -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                iv_menu_icon?.let {
                    CommonUtil.setClickListener(iv_menu_icon, listener)
                }
            }
        }

    var title: String? = null //tv标题
        set(value) {
            field = value
            value?.let {
                tv_title?.text = it
            }
        }
    var menuText: String? = null
        set(value) {
            field = value
            value?.let {
                tv_menu?.text = it
            }
        }
    var titleColor: Int? = null //标题字体色
        set(value) {
            field = value
            value?.let {
                tv_title?.setTextColor(it)
            }
        }
    var menuTextColor: Int? = null
        set(value) {
            field = value
            value?.let {
                tv_menu?.setTextColor(it)
            }
        }
    var titleSize: Float? = null //标题字体大小
        set(value) {
            field = value
            value?.let {
                tv_title?.textSize = it
            }
        }
    var menuTextSize: Float? = null
        set(value) {
            field = value
            value?.let {
                tv_menu?.textSize = it
            }
        }
    // A resource id, with -1 meaning no icon. -1 is also the default that init reads when the
    // attribute is absent.
    var navigationIcon: Int? = null
        set(value) {
            field = value
            value?.let {
                if (it != -1) {
                    iv_navigation_icon?.setImageResource(it)
                    // wordOf returns null for any icon outside its list, which clears the content
                    // description.
                    iv_navigation_icon?.contentDescription = wordOf(it)
                }
            }
        }
    // Setting a valid id makes the menu icon visible. No code in this class hides it again.
    var menuIcon: Int? = null
        set(value) {
            field = value
            value?.let {
                if (it != -1) {
                    iv_menu_icon?.visibility = View.VISIBLE
                    iv_menu_icon?.setImageResource(it)
                    iv_menu_icon?.contentDescription = wordOf(it)
                }
            }
        }
    // Used only in mode 2, and only when the value is above 0. It then forces white text and swaps
    // the background.
    var gradientColor: Int? = null
        set(value) {
            field = value
            value?.let {
                if (toolbarColorMode == 2 && it > 0) {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv_menu?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    rl_toolbar?.background = ContextCompat.getDrawable(context, it)
                }
            }
        }

    var toolbarColorMode: Int? = null
        set(value) {
            field = value
            // For example, mode 1 gives a text_black2 title and a text_indigo2 menu on white. Null
            // or any value other than 0–2 is only stored. In mode 2, nothing changes until
            // gradientColor is a valid id.
            when (value) {
                0 -> {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv_menu?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    rl_toolbar?.background = ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary))
                }
                1 -> {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.text_black2))
                    tv_menu?.setTextColor(ContextCompat.getColor(context, R.color.text_indigo2))
                    rl_toolbar?.background = ColorDrawable(ContextCompat.getColor(context, R.color.white))
                }
                2 -> {
                    gradientColor?.let {
                        if (it != -1) {
                            tv_title?.setTextColor(ContextCompat.getColor(context, R.color.white))
                            tv_menu?.setTextColor(ContextCompat.getColor(context, R.color.white))
                            rl_toolbar?.background = ContextCompat.getDrawable(context, it)
                        }
                    }
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)
        // The mode is set before gradientColor, so the mode-2 branch sees null here. The gradient
        // is applied by the next line's setter instead.
        toolbarColorMode = typeArray.getInt(R.styleable.CustomToolbar_toolbarColorMode, 0)
        gradientColor = typeArray.getInt(R.styleable.CustomToolbar_gradientColor, -1)
        title = typeArray.getString(R.styleable.CustomToolbar_title)
        menuText = typeArray.getString(R.styleable.CustomToolbar_menuText)
        // The fallback is the title's current colour, which the mode has just set. With no
        // titleColor attribute, the title keeps the mode's colour, for example text_black2 in mode
        // 1.
        titleColor = typeArray.getColor(R.styleable.CustomToolbar_titleColor, tv_title?.currentTextColor ?: ContextCompat.getColor(context, R.color.white))
        menuTextColor = typeArray.getColor(R.styleable.CustomToolbar_menuTextColor, tv_menu?.currentTextColor ?: ContextCompat.getColor(context, R.color.white))
        // getFloat values go to TextView.textSize, which treats them as sp, so the defaults are
        // 18sp and 14sp.
        titleSize = typeArray.getFloat(R.styleable.CustomToolbar_titleTextSize, 18f)
        menuTextSize = typeArray.getFloat(R.styleable.CustomToolbar_menuTextSize, 14f)
        navigationIcon = typeArray.getResourceId(R.styleable.CustomToolbar_navigationIcon, -1)
        // Every value has been copied into a property before recycle, so nothing reads the typed
        // array afterwards.
        typeArray.recycle()

        // These blocks repeat what the setters already did. If title or menuText was absent, it is
        // null, and the text from the layout is kept.
        title?.let {
            tv_title?.text = it
        }

        menuText?.let {
            tv_menu?.text = it
        }

        titleColor?.let {
            tv_title?.setTextColor(it)
        }

        menuTextColor?.let {
            tv_menu?.setTextColor(it)
        }

        titleSize?.let {
            tv_title?.setTextSize(it)
        }

        menuTextSize?.let {
            tv_menu?.setTextSize(it)
        }

        navigationIcon?.let {
            if (it != -1) {
                iv_navigation_icon?.setImageResource(it)
            }
        }

        // This runs after titleColor and menuTextColor. In mode 2 with a gradient, white text wins
        // over explicit colour attributes.
        gradientColor?.let {
            if (it != -1) {
                if (toolbarColorMode == 2) {
                    tv_title?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv_menu?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    rl_toolbar?.background = ContextCompat.getDrawable(context, it)
                }
            }
        }
    }

    /** 图标按钮的字：图标是占位的色块，单凭它认不出按钮做什么 */
    private fun wordOf(icon: Int): String? = when (icon) {
        // Both back arrows share one label, so either variant gets the same content description.
        R.drawable.ic_black_back, R.drawable.ic_white_back -> context.getString(R.string.str_back)
        R.drawable.ic_account -> context.getString(R.string.str_mine)
        R.drawable.ic_messages -> context.getString(R.string.str_message)
        R.drawable.ic_close_dark -> context.getString(R.string.str_close)
        else -> null
    }

    fun setDarkMode(isDarkMode: Boolean?) {
        // Null counts as dark and gives mode 0, white text on colorPrimary. Only an explicit false
        // gives mode 1.
        if (isDarkMode != false) {
            toolbarColorMode = 0
        } else {
            toolbarColorMode = 1
        }
    }

    @JvmName("setNavRedTipVisible")
    fun setNavRedTipVisible(visibleFlag: Boolean?) {
        // Null shows the tip. Only false hides it, and GONE removes it from the layout.
        if (visibleFlag != false) {
            iv_navigation_icon_red_tip?.visibility = View.VISIBLE
        } else {
            iv_navigation_icon_red_tip?.visibility = View.GONE
        }
    }

    // This controls the tip beside the menu icon and follows the same null-means-visible rule as
    // the navigation tip.
    fun setRedTipVisible(visibleFlag: Boolean?) {
        if (visibleFlag != false) {
            iv_menu_icon_red_tip?.visibility = View.VISIBLE
        } else {
            iv_menu_icon_red_tip?.visibility = View.GONE
        }
    }

}
