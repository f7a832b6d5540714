package com.bralevex.library.baselibrary.oss.bean

/**
 * oss临时授权（STS）信息
 */
class StsResponse {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var expiration: String? = null
    var bucketName: String? = null
}
