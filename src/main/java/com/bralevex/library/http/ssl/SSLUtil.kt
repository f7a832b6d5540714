/*
 * Builds a TLS SSLSocketFactory around a caller-supplied X509TrustManager and installs both on an
 * OkHttpClient.Builder.
 */
package com.bralevex.library.http.ssl

import com.bralevex.library.log.LogUtil

import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

class SSLUtil {

    companion object {

        /**
         * ssl 工厂类
         */
        private fun createSSLSocketFactory(x509TrustManager: X509TrustManager): SSLSocketFactory? {
            // Stays null if SSLContext lookup or init throws; the exception is only logged, so the
            // public method must check for null.
            var sSLSocketFactory: SSLSocketFactory? = null
            try {
                val sc = SSLContext.getInstance("TLS")
                // Null key managers mean no client certificate is offered; the one given trust
                // manager alone decides which server certificates pass.
                sc.init(
                    null,
                    arrayOf<TrustManager>(x509TrustManager),
                    SecureRandom()
                )
                sSLSocketFactory = sc.socketFactory
            } catch (e: java.lang.Exception) {
                LogUtil.e(e)
            }
            return sSLSocketFactory
        }
        @JvmStatic
        fun sslSocketFactor(builder: OkHttpClient.Builder, x509TrustManager: X509TrustManager): OkHttpClient.Builder {
            val sSLSocketFactory = createSSLSocketFactory(x509TrustManager)
            if (sSLSocketFactory != null)
                // OkHttp takes the trust manager next to the factory, so the same instance used to
                // init the context is passed again. If the factory is null, the builder is
                // returned with whatever SSL setup it already had.
                builder.sslSocketFactory(sSLSocketFactory, x509TrustManager)
            return builder
        }
    }

}
