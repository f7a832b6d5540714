package com.bralevex.library.login.contracts

/**
 * 登录页面和LoginPresenter之间的约定
 */
interface LoginContract {

    interface View {

        /**
         * 验证码发送成功
         */
        fun showVerifyCodeSuccess()

        /**
         * 手机号修改成功
         */
        fun updateMobileSuccess()

        /**
         * 登录成功
         */
        fun loginSuccess()

        /**
         * 验证码登录失败（验证码错误）
         */
        fun verifyCodeLoginError()
    }
}
