/*
 * Builds Alibaba OSS clients whose credentials come from the backend STS endpoint. create sets
 * timeouts, concurrency and retries, and attaches CustomOSSFederationCredentialProvider. When the
 * SDK asks that provider for a token, it calls getOSSCredentialProviderInfo, which starts
 * updateSts and blocks on a latch until one of its three callbacks fires. updateSts also stores
 * any non-empty bucket name from the response in EnvConfigManager, where OssServiceManager reads
 * it. A failed or incomplete response becomes an exception thrown from the token request.
 */
package com.bralevex.library.baselibrary.oss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.oss.bean.StsResponse
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import java.util.concurrent.CountDownLatch

object OssFactory {

    private const val TAG = "OssFactory"

    private fun initOss() : OSS {
        val conf = ClientConfiguration();
        conf.connectionTimeout = 15 * 1000; // connection timeout, 15s
        conf.socketTimeout = 15 * 1000; // socket timeout，15s
        conf.maxConcurrentRequest = 5; // concurrent request number，5
        conf.maxErrorRetry = 2; // retry，2

        return OSSClient(
            BaseApplication.getAppContext(),
            EnvConfigManager.ossEndpoint,
            CustomOSSFederationCredentialProvider(),
            conf
        );
    }

    //创建oss
    fun create(): OSS {
        return initOss()
    }


    class CustomOSSFederationCredentialProvider : OSSFederationCredentialProvider() {

        override fun getFederationToken(): OSSFederationToken? {

            val providerInfo = getOSSCredentialProviderInfo()
            // Expiry is in seconds: the current time in seconds plus 21000, so a token fetched at
            // second 1000 is marked to expire at second 22000.
            val expTime : Long = 21000 + System.currentTimeMillis()/1000
            return OSSFederationToken(
                providerInfo.first, providerInfo.second, providerInfo.third, expTime
            );
        }

    }

    fun getOSSCredentialProviderInfo(): Triple<String, String, String> {
        // Each callback counts the latch down once, so the await below returns after whichever of
        // success, HTTP error or API exception runs.
        val latch = CountDownLatch(1)
        var stsResponse: StsResponse ? = null
        var error : Throwable ? =null
        var errorInfo = ""
        this.updateSts({
            stsResponse = it
            // A success with any of the three credential fields null is still treated as a
            // failure.
            if (stsResponse?.accessKeyId == null || stsResponse?.accessKeySecret == null || stsResponse?.securityToken == null) {
                errorInfo = "$TAG StsResponse data is null"
            }
            latch.countDown()
        }, {
            errorInfo = "$TAG VenusHttpError ${it?.errorCode},${it?.msg}"
            error = it?.t
            latch.countDown()
        }, {
            errorInfo = "$TAG VenusApiException ${it?.code},${it?.msg}"
            latch.countDown()
        })

        latch.await()
        // A non-empty errorInfo marks failure; only the HTTP-error path supplies a cause, so the
        // other paths throw with a null cause.
        if (errorInfo.isNotEmpty()) {
            throw  Exception(errorInfo,error)
        }

        return Triple(
            stsResponse?.accessKeyId ?: "",
            stsResponse?.accessKeySecret ?: "",
            stsResponse?.securityToken ?: ""
        )

    }

    //重新更新
    fun updateCredentialProvider(mOss: OSS?) {
        mOss?.updateCredentialProvider(CustomOSSFederationCredentialProvider())
    }

    //请求sts数据，生成本地缓存
     fun updateSts(
        onSuccess: (StsResponse?) -> Unit,
        onError: (VenusHttpError?) -> Unit ,
        onApiException: (VenusApiException?) -> Unit
    ) {
        val stsApiService: OssApi? = ApiManager.createOssApi()
        stsApiService?.sts(2)?.let {
            LxHttpUtil.exec(it,
            null,
            false, { stsResponse: StsResponse? ->
                stsResponse?.let {
                    // Only a non-empty bucket name replaces the stored one, so a response without
                    // one keeps the previous value.
                    if (!stsResponse.bucketName.isNullOrEmpty()) {
                        EnvConfigManager.ossBucketName = stsResponse.bucketName!!
                    }
                }
                onSuccess.invoke(stsResponse)
            }, {
                onError.invoke(it)
            }, {
                onApiException.invoke(it)
            })
        }

    }



}
