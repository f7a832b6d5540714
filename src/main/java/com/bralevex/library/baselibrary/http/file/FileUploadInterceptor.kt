/*
 * An OkHttp interceptor that copies each outgoing request, adds the cached user's token as a
 * "token" header, and passes the rebuilt request on down the chain.
 */
package com.bralevex.library.baselibrary.http.file

import com.bralevex.library.baselibrary.cache.UserCacheModel

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * desc : 网络请求拦截器，添加公共请求头
 */
class FileUploadInterceptor : Interceptor {

    /**
     * 添加公共请求头
     */
    private fun addCommonParamsAndSign(request: Request): Request.Builder {
        val builder = request.newBuilder()
        val user = UserCacheModel.instance.user
        // An empty token adds no header, so the request goes out unchanged.
        if (user.token.isNotEmpty()) {
            builder.addHeader("token", user.token)
        }
        return builder
    }

    /**
     * 拦截器中对逻辑处理
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = addCommonParamsAndSign(chain.request())
        return chain.proceed(builder.build())
    }
}
