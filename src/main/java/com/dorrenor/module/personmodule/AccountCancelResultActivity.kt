/*
 * Shows the result screen reached from the cancellation notice. It displays the bound phone number
 * from the cached user, formatted by SDLangHelper, and a bold dark-grey heading introducing the
 * reasons the account cannot be cancelled. The OK button leaves through JumpUtil.gotoMainActivity,
 * while the toolbar back icon returns to the previous screen.
 */
package com.dorrenor.module.personmodule

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.format.SDLangHelper

class AccountCancelResultActivity : BaseKoinActivity() {

    override fun getBarTitle(): String {
        return "账号注销"
    }

    override fun getNavigationIcon() = R.drawable.ic_white_back

    override fun getNavigationListener() = f@{ onBackPressed() }

    override fun getLayoutId() = R.layout.activity_account_cancel_result

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {

        val tvPhone = findViewById<TextView>(R.id.account_cancel_phone)
        tvPhone.text = "当前账号绑定手机：${SDLangHelper.formatPhone(UserCacheModel.getInstance().getUser().phone)}"

        // This variable holds the cause heading, not an "apply before" view. The cast throws
        // ClassCastException if that view is not an AppCompatTextView.
        val tvApplyBefore = findViewById<TextView>(R.id.account_cancel_cause) as AppCompatTextView
        tvApplyBefore.setTextColor(Color.parseColor("#333333"))
        tvApplyBefore.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvApplyBefore.text = "以下原因导致账号无法注销："

    }

    override fun registerListener() {
        findViewById<TextView>(R.id.account_cancel_ok)
            .setOnClickListener {
                JumpUtil.gotoMainActivity()
            }
    }

}
