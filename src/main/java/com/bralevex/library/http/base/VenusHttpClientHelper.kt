package com.bralevex.library.http.base

import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.http.file.FileUploadInterceptor
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.util.json.MoshiFactory
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * description: Retrofit客户端创建类
 * baseBuilder：业务接口（EnvConfigManager.baseUrl）
 * fileBuilder：文件上传接口（EnvConfigManager.fileUrl）
 * integralBuilder：积分接口（EnvConfigManager.integralUrl）
 * flutterBuilder：flutter透传的接口，使用完整的@Url
 */
class VenusHttpClientHelper private constructor() {

    companion object {
        private const val DEFAULT_TIMEOUT = 15L

        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: VenusHttpClientHelper by lazy { VenusHttpClientHelper() }

        @JvmStatic
        fun getInstance(): VenusHttpClientHelper = instance
    }

    /**
     * 根据服务端返回的Date头同步服务器时间
     */
    private val serverTimeInterceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        response.headers.getDate("Date")?.let {
            VenusTimeManager.INSTANCE.updateServerTime(it.time)
        }
        response
    }

    val baseBuilder: Builder
        get() = Builder(EnvConfigManager.baseUrl)

    val fileBuilder: Builder
        get() = Builder(EnvConfigManager.fileUrl)

    val flutterBuilder: Builder
        get() = Builder(EnvConfigManager.baseUrl)

    fun getIntegralBuilder(): Builder = Builder(EnvConfigManager.integralUrl)

    /**
     * 单个服务地址的Retrofit构建器，可设置并发数和超时时间
     */
    inner class Builder(private val baseUrl: String) {

        private var maxRequests = 0
        private var maxRequestsPerHost = 0
        private var connectTimeout = DEFAULT_TIMEOUT
        private var readTimeout = DEFAULT_TIMEOUT
        private var writeTimeout = DEFAULT_TIMEOUT

        /**
         * 设置最大并发请求数
         */
        fun setDispatcherRequests(maxRequests: Int, maxRequestsPerHost: Int): Builder {
            this.maxRequests = maxRequests
            this.maxRequestsPerHost = maxRequestsPerHost
            return this
        }

        /**
         * 设置超时时间（秒）
         */
        fun setHttpTimeout(connectTimeout: Long, readTimeout: Long, writeTimeout: Long): Builder {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
            this.writeTimeout = writeTimeout
            return this
        }

        fun build(): Retrofit {
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(FileUploadInterceptor())
                .addInterceptor(serverTimeInterceptor)
            if (maxRequests > 0) {
                val dispatcher = Dispatcher()
                dispatcher.maxRequests = maxRequests
                dispatcher.maxRequestsPerHost = maxRequestsPerHost
                clientBuilder.dispatcher(dispatcher)
            }
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(MoshiConverterFactory.create(MoshiFactory.build()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
