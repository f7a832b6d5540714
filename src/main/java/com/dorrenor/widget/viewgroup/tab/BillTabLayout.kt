/*
 * Shows a tab row with two text fields from the inflated layout_bill_tab layout, filled from XML
 * attributes or later from code. The title and subTitle setters push text into the child
 * TextViews, which getChildView finds by id and keeps in a map.
 */
package com.dorrenor.widget.viewgroup.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.dorrenor.widget.R
import java.util.HashMap

class BillTabLayout @JvmOverloads constructor(
        mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):LinearLayout(mContext, attrs, defStyleAttr) {
    var title : String? = null
        set(value) {
            field = value
            // Assigning null stores null but leaves the text already shown in place.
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

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bill_tab, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.BillTabLayout)
        title = a.getString(R.styleable.BillTabLayout_tab_bill_title)
        subTitle = a.getString(R.styleable.BillTabLayout_tab_bill_subTitle)
        a.recycle()
        title?.let {
            (getChildView(R.id.tv_title) as TextView?)?.text = it
        }
        subTitle?.let {
            (getChildView(R.id.tv_sub_title) as TextView?)?.text = it
        }
    }

    /**
     * This initializer runs after the init block, so it drops the lookups cached during init; the
     * next getChildView call starts a fresh map.
     */
    private var viewCache: HashMap<Int, View?>? = null // 缓存

    fun getChildView(@IdRes viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var childView: View? = viewCache!![viewId]
        // An id that is not found is stored as null, so it is searched again on every call.
        if (null == childView) {
            childView = findViewById(viewId)
            viewCache!![viewId] = childView
        }
        return childView
    }
}
