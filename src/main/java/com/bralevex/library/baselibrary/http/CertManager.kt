/*
 * Trust manager that first runs the platform's default server-certificate checks. When a
 * certificate from the app's assets was loaded, it then also requires the server's leaf
 * certificate to carry the same subject and issuer names. The asset is parsed once in the
 * constructor, and any failure there is logged and turns the name check off.
 */
package com.bralevex.library.baselibrary.http

import android.annotation.SuppressLint
import android.content.Context
import com.bralevex.library.log.LogUtil
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertManager(context: Context,assetsFileName: String) : X509TrustManager {
    private var isWork = false
    private lateinit var certificate : Certificate
    private lateinit var pubSub : String
    private lateinit var pubIssuer : String
    private lateinit var pubKey : ByteArray


    init {
        try {
            context.assets.open(assetsFileName).use { ins ->
                val cf = CertificateFactory.getInstance("X.509")
                certificate = cf.generateCertificate(ins)
                val c = certificate as X509Certificate
                val subject = c.subjectDN
                val issuer = c.issuerDN
                pubSub = subject.name
                pubIssuer = issuer.name
                pubKey = certificate.publicKey.encoded
                // Set last, so it is true only once every lateinit field is assigned;
                // checkServerTrusted reads those fields only after testing it.
                isWork = true
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (chain != null) {
            try {
                // With a null KeyStore the factory uses the system's default trusted CAs.
                val tmf = TrustManagerFactory.getInstance("X509")
                // 使用默认的信任检查
                tmf.init(null as KeyStore?)
                for (x509tm in tmf.trustManagers) {
                    (x509tm as X509TrustManager).checkServerTrusted(chain, authType)
                }
            } catch (e: Exception) {
                // Any failure, including a rejection from a default manager, is raised as a
                // CertificateException so the handshake fails.
                throw CertificateException(e)
            }
            // Without a loaded local certificate only the default checks apply
            if (!isWork)
                return

            // Index 0 is the server's own certificate in the chain's usual order.
            val certificate = chain[0]
            val s1 = certificate.subjectDN.name
            // Plain string equality on the DN names, so any difference in attribute order or
            // spacing rejects the server.
            if (s1 != pubSub) {
                throw CertificateException("server's SubjectDN is not equals to client's SubjectDN")
            }
            val is2 = certificate.issuerDN.name
            if (is2 != pubIssuer) {
                throw CertificateException("server's IssuerDN is not equals to client's IssuerDN")
            }
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf<X509Certificate>()
    }
}
