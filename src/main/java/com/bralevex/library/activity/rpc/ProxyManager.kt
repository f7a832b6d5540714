package com.bralevex.library.activity.rpc

import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import com.torsavio.module.basecommon.LxApi
import io.reactivex.Observable
import java.lang.reflect.Proxy

/**
 * Rpc协议的代理：协议方法与 LxApi 中的同名方法一一对应，
 * 前面的参数原样传给 LxApi，最后三个参数依次为 onSuccess、onError、onApiException 回调
 */
internal object ProxyManager {

    private const val CALLBACK_COUNT = 3

    @Suppress("UNCHECKED_CAST")
    fun <T> getProxy(clazz: Class<T>): T {
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    else -> clazz.name + "\$Proxy"
                }
            }
            val params = args ?: emptyArray()
            val apiArgs = params.copyOfRange(0, params.size - CALLBACK_COUNT)
            val onSuccess = params[params.size - 3] as ((Any?) -> Unit)?
            val onError = params[params.size - 2] as ((VenusHttpError) -> Unit)?
            val onApiException = params[params.size - 1] as ((VenusApiException) -> Unit)?

            val api = RpcImplManager.api
            val apiMethod = LxApi::class.java.methods.first {
                it.name == method.name && it.parameterTypes.size == apiArgs.size
            }
            val source = apiMethod.invoke(api, *apiArgs) as Observable<out VenusHttpResult<Any?>>
            source.exec({ onSuccess?.invoke(it) }, { onError?.invoke(it) }, { onApiException?.invoke(it) })
            null
        } as T
    }
}
