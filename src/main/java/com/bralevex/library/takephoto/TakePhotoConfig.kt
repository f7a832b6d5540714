package com.bralevex.library.takephoto

/**
 * 拍照模块的文案设置
 */
object TakePhotoConfig {

    /**
     * 权限提示框中“去设置”按钮的文案
     */
    @JvmStatic
    fun getLanguageSetting(): String = "去设置"
}
