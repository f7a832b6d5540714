/*
 * Builds the account-cancellation notice screen. initData fills the layout's text views: the bound
 * phone number from the cached user, formatted by SDLangHelper, and two headings drawn dark grey
 * and bold that embed the app name from string resources. Tapping the next button opens
 * AccountCancelResultActivity on top of this screen, so going back returns here.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.format.SDLangHelper

class AccountCancelActivity : BaseKoinActivity() {

    override fun getBarTitle(): String {
        return "账号注销"
    }

    override fun getNavigationIcon() = R.drawable.ic_white_back

    /**
     * The toolbar navigation icon runs the normal back behaviour, closing this screen the same way
     * the system back key does.
     */
    override fun getNavigationListener() = f@{ onBackPressed() }

    override fun getLayoutId() = R.layout.activity_account_cancel

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {

        val tvPhone = findViewById<TextView>(R.id.account_cancel_phone)
        tvPhone.text = "当前账号绑定手机：${SDLangHelper.formatPhone(UserCacheModel.getInstance().getUser().phone)}"

        // The cast requires the inflated view to be an AppCompatTextView; otherwise it throws
        // ClassCastException when the screen's data is set up.
        val tvApplyBefore = findViewById<TextView>(R.id.account_apply_before) as AppCompatTextView
        tvApplyBefore.setTextColor(Color.parseColor("#333333"))
        tvApplyBefore.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvApplyBefore.text = "申请注销账号前，${getString(R.string.app_name)}需要进行以下验证，以保证你的账号安全和财产安全："

        val tvApplyAfter = findViewById<TextView>(R.id.account_apply_after) as AppCompatTextView
        tvApplyAfter.setTextColor(Color.parseColor("#333333"))
        tvApplyAfter.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvApplyAfter.text = "账号注销账后，${getString(R.string.app_name)}将进行如下处理："

        val tvAfter1 = findViewById<TextView>(R.id.account_apply_after_1)
        tvAfter1.text = "1.账号注销后，你在${getString(R.string.app_name)}的信息将被清空且无法找回；"

    }

    override fun registerListener() {
        findViewById<TextView>(R.id.account_cancel_next)
            .setOnClickListener {
                // Starts the result screen without finishing this one, so this activity stays on
                // the back stack beneath it.
                startActivity(Intent(this, AccountCancelResultActivity::class.java))
            }
    }

}
