package com.dorrenor.module.personmodule.view

import android.content.Context
import com.dorrenor.widget.dialog.TitleMsgDialog

/**
 * 绑定或修改支付宝时的温馨提示
 */
class BindAlipayTipsDialog(context: Context) : TitleMsgDialog(context) {

    init {
        setTitle("温馨提示")
        setMessage("请绑定本人实名认证的支付宝账号，提现将转入该账号。绑定时需要输入发送到您注册手机号的验证码。")
        setPositiveText("我知道了")
        setSingleButton(true)
    }
}
