/*
 * Builds a settings row from layout_setting_tab: a title and a subtitle with their colours and
 * sizes, a navigation icon, a divider and a badge image. Each property setter stores its value
 * and, when it is non-null, applies it straight to the matching child view, which getChildView
 * finds by id and keeps in a map. The init block inflates the layout first, because every setter
 * reads children. It then loads each attribute through its setter, using defaults for any the XML
 * leaves out.
 */
package com.dorrenor.widget.viewgroup.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.dorrenor.widget.R
import com.bralevex.library.CommonUtil
import java.util.HashMap

class SettingTabLayout @JvmOverloads constructor(
        mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):LinearLayout(mContext, attrs, defStyleAttr) {
    var title : String? = null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_title) as TextView?)?.text = value
            }
        }
    var subTitle :String? = null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_sub_title) as TextView?)?.text = value
            }
        }
    /**
     * Colour values are packed ARGB ints passed to setTextColor, not colour resource ids.
     */
    var titleColor :Int?= null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_title) as TextView?)?.setTextColor(value)
            }
        }
    var subTitleColor :Int?= null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_sub_title) as TextView?)?.setTextColor(value)
            }
        }
    /**
     * Sizes go through TextView.textSize, which reads the float as scaled pixels, so the 15F
     * default means 15sp.
     */
    var titleSize :Float?= null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_title) as TextView?)?.textSize = value
            }
        }
    var subTitleSize :Float?= null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.tv_sub_title) as TextView?)?.textSize = value
            }
        }

    var navigationIcon :Int? = null
        set(value) {
            field = value
            // -1 is the value init uses when no icon attribute is set, and it leaves the current
            // image untouched.
            if (null != value && value != -1) {
                (getChildView(R.id.iv_navigation_icon) as ImageView?)?.setImageResource(value)
            }
        }
    var iconVisibility :Boolean? = null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.iv_navigation_icon) as ImageView?)?.visibility = if (value) View.VISIBLE else View.GONE
            }
        }
    /**
     * The divider child is cast to ImageView, so it has to be one.
     */
    var dividerVisibility :Boolean? = null
        set(value) {
            field = value
            if (null != value) {
                (getChildView(R.id.divider) as ImageView?)?.visibility = if (value) View.VISIBLE else View.GONE
            }
        }
    var subTitleClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            // This is a non-null cast, so the layout must contain tv_sub_title or this setter
            // throws.
            val subTitle = getChildView(R.id.tv_sub_title) as TextView
            CommonUtil.setClickListener(subTitle, value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_tab, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.SettingTabLayout)
        title = a.getString(R.styleable.SettingTabLayout_tab_title)
        subTitle = a.getString(R.styleable.SettingTabLayout_tab_subTitle)
        // getColor, getFloat, getResourceId and getBoolean return their defaults when an attribute
        // is absent, so these properties are never null after this point. The defaults are
        // text_dark, gray2, 15F, -1 and true.
        titleColor = a.getColor(R.styleable.SettingTabLayout_tab_titleColor, ContextCompat.getColor(context, R.color.text_dark))
        subTitleColor = a.getColor(R.styleable.SettingTabLayout_tab_subTitleColor, ContextCompat.getColor(context, R.color.gray2))
        titleSize = a.getFloat(R.styleable.SettingTabLayout_tab_titleTextSize, 15F)
        subTitleSize = a.getFloat(R.styleable.SettingTabLayout_tab_subTitleTextSize, 15F)
        navigationIcon = a.getResourceId(R.styleable.SettingTabLayout_tab_navigationIcon, -1)
        iconVisibility = a.getBoolean(R.styleable.SettingTabLayout_tab_iconVisibility, true)
        dividerVisibility = a.getBoolean(R.styleable.SettingTabLayout_tab_dividerVisibility, true)
        a.recycle()
        // The setters above have already applied these values, and this block applies them again
        // from the stored fields.
        title?.let {
            (getChildView(R.id.tv_title) as TextView?)?.text = it
        }
        subTitle?.let {
            (getChildView(R.id.tv_sub_title) as TextView?)?.text = it
        }
        titleColor?.let {
            (getChildView(R.id.tv_title) as TextView?)?.setTextColor(it)
        }
        subTitleColor?.let {
            (getChildView(R.id.tv_sub_title) as TextView?)?.setTextColor(it)
        }
        titleSize?.let {
            (getChildView(R.id.tv_title) as TextView?)?.textSize = it
        }
        subTitleSize?.let {
            (getChildView(R.id.tv_sub_title) as TextView?)?.textSize = it
        }
        navigationIcon?.let {
            if (it != -1)
                (getChildView(R.id.iv_navigation_icon) as ImageView?)?.setImageResource(it)
        }
        iconVisibility?.let {
            (getChildView(R.id.iv_navigation_icon) as ImageView?)?.visibility = if (it) View.VISIBLE else View.GONE
        }
        dividerVisibility?.let {
            (getChildView(R.id.divider) as ImageView?)?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Both badge methods need an ImageView with id badge in the layout. setBadge also makes it
     * visible, and hideBadge removes it from layout with GONE.
     */
    fun setBadge(drawable: Drawable) {
        (getChildView(R.id.badge) as ImageView).setImageDrawable(drawable)
        (getChildView(R.id.badge) as ImageView).visibility = View.VISIBLE
    }

    fun hideBadge() {
        (getChildView(R.id.badge) as ImageView).visibility = View.GONE
    }

    /**
     * This runs after init, so it clears the cache filled while the attributes were applied.
     */
    private var viewCache: HashMap<Int, View?>? = null // 缓存

    fun getChildView(@IdRes viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var childView: View? = viewCache!![viewId]
        // Misses are stored as null and looked up again next time, since a cached null counts as
        // absent.
        if (null == childView) {
            childView = findViewById(viewId)
            viewCache!![viewId] = childView
        }
        return childView
    }
}
