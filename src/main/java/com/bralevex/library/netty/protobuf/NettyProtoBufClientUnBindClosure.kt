package com.bralevex.library.netty.protobuf

import com.bralevex.library.log.LogUtil
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener

internal object NettyProtoBufClientUnBindClosure : GenericFutureListener<Future<Any?>> {
    override fun operationComplete(future: Future<Any?>) {
        LogUtil.i("netty event loop group shutdown : ${future.isSuccess}")
    }
}
