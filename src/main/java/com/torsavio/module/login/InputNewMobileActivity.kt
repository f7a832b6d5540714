/*
 * Collects a new mobile number for the change-of-number flow, formats it as 3-4-4 digit groups
 * while it is typed, and opens the verification-code screen once the number passes checks. The
 * text watcher rewrites the field on each change. It enables the button only at 13 characters,
 * which is 11 digits plus 2 spaces. On click, submitMobile strips the spaces, validates the number
 * and routes to /login/code with IS_UPDATE_MOBILE set to true.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.dmap.api.Webs
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.dorrenor.widget.toast.Toasts

import kotlinx.android.synthetic.main.activity_input_new_mobile.*

/**
 * 修改手机号输入新手机号页面
 */
class InputNewMobileActivity : BaseKoinActivity() {

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_mobile
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            onBackPressed()
        }
    }

    override fun initView() {
        et_mobile?.isFocusable = true
        et_mobile?.isFocusableInTouchMode = true
        et_mobile?.requestFocus()
        et_mobile?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 13 is the full formatted length, 11 digits plus the two group spaces, so the
                // button enables only for a complete number.
                btn_get_verify_code?.isEnabled = s?.length == 13
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    return
                }
                // 按 3 4 4 的格式重新插入空格
                val stringBuilder = StringBuilder()
                // Spaces are dropped except at indices 3 and 8 of the current text, where the
                // separators belong. After each append, a builder length of 4 or 9 ending in a
                // digit means that digit crossed a group boundary, so a space is inserted before
                // it; for example, "1381" becomes "138 1".
                for (i in 0 until s.length) {
                    if (i != 3 && i != 8 && s[i] == ' ') {
                        continue
                    }
                    stringBuilder.append(s[i])

                    if ((stringBuilder.length == 4 || stringBuilder.length == 9) && stringBuilder[stringBuilder.lastIndex] != ' ') {

                        stringBuilder.insert(stringBuilder.lastIndex, ' ')
                    }
                }

                // The text is rewritten only when the formatting changed; setText fires this
                // watcher again, and that second pass finds the text already formatted and stops.
                if (stringBuilder.toString() != s.toString()) {
                    // The cursor goes just after the edited character and is shifted across a
                    // space when needed. When the fourth digit is typed, start is 3 and before is
                    // 0; position 3 now holds a space, so the index rises from 4 to 5, the end of
                    // "138 1".
                    var index = start + 1

                    if (stringBuilder[start] == ' ') {

                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else {
                        if (before == 1) {
                            index--
                        }
                    }

                    et_mobile?.setText(stringBuilder.toString())
                    et_mobile?.setSelection(index)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The button starts disabled because the field starts empty and afterTextChanged has not
        // run yet.
        btn_get_verify_code?.isEnabled = false
    }

    override fun registerListener() {
        btn_get_verify_code?.setOnClickListener {
            submitMobile()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun dealIntent(intent: Intent) {
    }

    private fun submitMobile() {
        // The display spaces are removed before validation and routing, so the next screen
        // receives bare digits.
        val mobile = et_mobile?.text.toString().replace(" ", "")
        if (!RegexUtils.isMobileSimple(mobile)) {
            Toasts.showShort(this, "请输入正确的手机号码")
            return
        }

        // The stored phone is trimmed so that surrounding whitespace does not hide a match; a null
        // phone never equals the entered number.
        val oldMobile = Webs.getUserService().getUserBean().phone?.trim()

        if (mobile == oldMobile) {
            Toasts.showShort(this, "当前手机号已存在")
            return
        }

        if (!NetworkUtils.isConnected()) {
            Toasts.showShort(this, "连接失败，请检查网络连接")
            return
        }

        // This route is LoginActivity. Because of the flag, that screen calls updateMobile instead
        // of login once the code is complete.
        ARouter.getInstance()
            .build("/login/code")
            .withString("mobile", mobile)
            .withBoolean("IS_UPDATE_MOBILE", true)
            .navigation()

    }
}
