/*
 * A settings row view that inflates its own layout into itself, reads styled XML attributes for
 * title, subtitle, colors, text sizes, icon and divider, and pushes each value onto the matching
 * child view. Every property setter stores the value and, when it is non-null, writes it to the
 * child found by id, so the same properties can also be changed from code after construction. The
 * init block must inflate before assigning any property, because the setters find their targets
 * through findViewById. The badge image is handled separately through two methods that show it
 * with a drawable or hide it.
 */
package com.torsavio.module.basecommon.viewgroup.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dmap.api.bindClickListener
import com.torsavio.module.basecommon.R

class SettingTabLayout @JvmOverloads constructor(mContext: Context, attrs: AttributeSet?= null, defStyleAttr:Int=0) : LinearLayout(mContext,attrs,defStyleAttr) {

    var title:String?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_title)?.text=it }
        }
    var subTitle:String?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_sub_title)?.text=it }
        }

    var subTitleClickListener: OnClickListener?=null
    set(value) {
        field=value
        // Unlike the other setters, this one requires the subtitle child to exist and passes the
        // value on as-is, including null.
        findViewById<TextView>(R.id.tv_sub_title)!!.bindClickListener(value)
    }

    @ColorInt
    var titleColor: Int?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_title)?.setTextColor(it) }
        }

    @ColorInt
    var subTitleColor: Int?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_sub_title)?.setTextColor(it) }
        }

    @DrawableRes
    var navigationIcon: Int?=null
        set(value) {
            field=value
            // -1 is the default chosen in init when no icon attribute is given, so in that case
            // the image keeps whatever the layout defines.
            value?.let { if (it != -1)findViewById<ImageView>(R.id.iv_navigation_icon)?.setImageResource(it) }
        }

    var iconVisibility:Boolean?=null
        set(value) {
            field=value
            // true maps to VISIBLE and false to GONE, so a hidden icon takes up no space in the
            // row.
            value?.let { findViewById<ImageView>(R.id.iv_navigation_icon)?.setVisibility(if (it)View.VISIBLE else View.GONE) }
        }
    var dividerVisibility:Boolean?=null
        set(value) {
            field=value
            value?.let { findViewById<ImageView>(R.id.divider)?.setVisibility(if (it)View.VISIBLE else View.GONE) }
        }

    var titleSize:Float?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_title)?.textSize = it }
        }
    var subTitleSize:Float?=null
        set(value) {
            field=value
            value?.let { findViewById<TextView>(R.id.tv_sub_title)?.textSize = it}
        }
    init {
        // Inflation has to come first: the property assignments below reach their child views only
        // once these children exist.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_tab,this)
        val typeArray=context.obtainStyledAttributes(attrs, R.styleable.SettingTabLayout)
        title=typeArray.getString(R.styleable.SettingTabLayout_tab_title)
        subTitle=typeArray.getString(R.styleable.SettingTabLayout_tab_subTitle)
        // When the attribute is absent, the color resource is resolved through ContextCompat as
        // the fallback.
        titleColor=typeArray.getColor(R.styleable.SettingTabLayout_tab_titleColor,ContextCompat.getColor(context,R.color.text_dark))
        subTitleColor=typeArray.getColor(R.styleable.SettingTabLayout_tab_subTitleColor,ContextCompat.getColor(context,R.color.gray2))
        // With no attribute, 15f reaches the TextView textSize setter, which reads it as scaled
        // pixels, giving a 15sp title.
        titleSize=typeArray.getFloat(R.styleable.SettingTabLayout_tab_titleTextSize,15f)
        subTitleSize=typeArray.getFloat(R.styleable.SettingTabLayout_tab_subTitleTextSize,15f)
        // getResourceId returns -1 here when no icon is set, and the navigationIcon setter then
        // skips setImageResource.
        navigationIcon=typeArray.getResourceId(R.styleable.SettingTabLayout_tab_navigationIcon,-1)
        iconVisibility=typeArray.getBoolean(R.styleable.SettingTabLayout_tab_iconVisibility,true)
        dividerVisibility=typeArray.getBoolean(R.styleable.SettingTabLayout_tab_dividerVisibility,true)
        // The typed array is released here and must not be read after this call.
        typeArray.recycle()

        // apply the stored values to the views once more
        title?.let { findViewById<TextView>(R.id.tv_title)?.text=it }
        subTitle?.let { findViewById<TextView>(R.id.tv_sub_title)?.text=it }
        titleColor?.let { findViewById<TextView>(R.id.tv_title)?.setTextColor(it) }
        subTitleColor?.let { findViewById<TextView>(R.id.tv_sub_title)?.setTextColor(it) }
        titleSize?.let { findViewById<TextView>(R.id.tv_title)?.textSize = it }
        subTitleSize?.let { findViewById<TextView>(R.id.tv_sub_title)?.textSize = it }
        navigationIcon?.let { if (it != -1)findViewById<ImageView>(R.id.iv_navigation_icon)?.setImageResource(it) }
        iconVisibility?.let { findViewById<ImageView>(R.id.iv_navigation_icon)?.setVisibility(if (it)View.VISIBLE else View.GONE) }
        dividerVisibility?.let { findViewById<ImageView>(R.id.divider)?.setVisibility(if (it)View.VISIBLE else View.GONE) }
    }

    /**
     * Requires the badge child to exist in the inflated layout.
     */
    fun hideBadge(){findViewById<ImageView>(R.id.badge)!!.visibility=View.GONE}
    /**
     * The drawable is applied first, then the badge is made visible, so it never shows stale
     * content.
     */
    fun setBadgeDrawable(drawable: Drawable){
        findViewById<ImageView>(R.id.badge)!!.setImageDrawable(drawable)
        findViewById<ImageView>(R.id.badge)!!.visibility=View.VISIBLE
    }
}
