package com.bralevex.library.baselibrary.http.file

/**
 * desc : 文件上传的存储方式，作为上传参数type
 */
enum class FileMode(val mode: Int) {
    /**
     * 受保护的文件，需授权访问
     */
    MODE_PROTECTED(2)
}
