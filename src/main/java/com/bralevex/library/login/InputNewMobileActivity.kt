/*
 * Collects a new phone number and hands it to the verification-code screen for a number change.
 * While the user types, the text watcher rewrites the field into groups of 3, 4 and 4 digits
 * separated by spaces. The button is enabled only at 13 characters, which is 11 digits plus two
 * spaces. On click, getVerifyCode strips the spaces, validates the number, rejects the cached
 * current number and checks connectivity. It then routes to "/login/code" with the update flag
 * set, which LoginActivity handles.
 */
package com.bralevex.library.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.dorrenor.widget.toast.ToastNotifier
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.base.RegexUtils
import com.bralevex.library.util.device.NetworkUtil
import kotlinx.android.synthetic.main.activity_input_new_mobile.*

class InputNewMobileActivity : BaseBarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_mobile
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    override fun getNavigationListener(): () -> Unit {
        return {
            onBackPressed()
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        et_mobile?.isFocusable = true
        et_mobile?.isFocusableInTouchMode = true
        et_mobile?.requestFocus()
        et_mobile?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null text or any other length, including a partly typed number, leaves the
                // button disabled.
                btn_get_verify_code?.isEnabled = s != null && 13 == s.length
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    val stringBuffer = StringBuilder()
                    // Rebuilds the text by dropping spaces except at indexes 3 and 8; whenever the
                    // rebuilt text reaches length 4 or 9, a space is inserted before its last char
                    // if none is there. Example: typing the fourth digit of "1381" gives "138 1".
                    for (i in s.indices) {
                        ///s[i] != ' '过滤空格
                        if (i == 3 || i == 8 || s[i] != ' ') {//第3位和第8位保留原字符,其余位置跳过空格
                            stringBuffer.append(s[i])
                            if (stringBuffer.length == 4 || stringBuffer.length == 9) {
                                //当前最后一个字符不是' '时,在它之前插入' '
                                if (stringBuffer[stringBuffer.length - 1] != ' ') {
                                    stringBuffer.insert(stringBuffer.length - 1, ' ')
                                }
                            }
                        }
                    }

                    // Rewrites only when the result differs. setText re-enters this callback, and
                    // the second pass finds "138 1" already formatted, which ends the recursion.
                    if (stringBuffer.toString() != s.toString()) {
                        //光标位置
                        var index = start + 1
                        // 光标处为空格
                        if (stringBuffer[start] == ' ') {
                            //before 0：增加 其他：减少
                            if (before == 0) {
                                ++index
                            } else {
                                // 光标位置减一
                                --index
                            }
                        } else if (before == 1) {//删除操作
                            // 光标位置减一
                            --index
                        }
                        // In the "1381" example, start is 3, so index starts at 4; the char at 3
                        // is now a space and before is 0, so the cursor lands at 5, after the new
                        // digit.
                        et_mobile?.setText(stringBuffer.toString())
                        et_mobile?.setSelection(index)
                    }
                }
            }

        })
        // Starts disabled because the watcher only updates the button after a change.
        btn_get_verify_code?.isEnabled = false
    }

    override fun registerListener() {
        btn_get_verify_code?.setOnClickListener {
            getVerifyCode()
        }
    }

    private fun getVerifyCode() {
        // Spaces added by the formatter are removed before validation and routing.
        val newMobile = et_mobile?.text.toString().replace(" ", "")
        if (!RegexUtils.isMobileSimple(newMobile)) {
            ToastNotifier.show("请输入正确的手机号码", 3)
            return
        }
        // The cached phone is trimmed before comparing; a null cached phone never equals the
        // entered number, so this check then passes.
        val currentMobile = UserCacheModel.getInstance().user.phone?.trim();
        if (newMobile == currentMobile) {
            ToastNotifier.show("当前手机号已存在", 3)
            return
        }
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastNotifier.show("连接失败，请检查网络连接", 3)
            return
        }

        // LoginActivity reads these two extras through its autowired fields.
        ARouter.getInstance().build("/login/code").withString("mobile", newMobile)
                .withBoolean("IS_UPDATE_MOBILE", true).navigation()

    }

}
