package com.bralevex.library.login.protocol

/**
 * 协议弹窗的内容
 */
class Protocol {

    /**
     * 保存“已同意”状态的SP键
     */
    var key: String? = null

    /**
     * 协议文案（含可点击的协议链接）
     */
    var protocol: CharSequence? = null
}
