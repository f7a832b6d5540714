/*
 * Custom ConstraintLayout that inflates a permission-item layout into itself and fills its icon,
 * name and description through bind.
 */
package com.bralevex.library.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralevex.library.login.R
import kotlinx.android.synthetic.main.login_permission_item.view.*

class LoginPerItemView(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(mContext, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null) : this(mContext, attrs, 0)

    init {
        // Attaching to this lets bind find the synthetic child views.
        ViewGroup.inflate(mContext, R.layout.login_permission_item, this)
    }

    // Returns this so creation and binding chain in one expression.
    fun bind(iconRes:Int,name:String,desc:String): LoginPerItemView {
        loginPerItemIcon.setImageResource(iconRes)
        loginPerItemName.text=name
        loginPerItemDesc.text=desc
        return this
    }
}
