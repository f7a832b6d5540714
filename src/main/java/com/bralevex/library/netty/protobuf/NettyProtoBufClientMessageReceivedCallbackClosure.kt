/*
 * Exposes the mNettyListener field of one NettyProtoBufClient as a bound, mutable Kotlin property
 * reference. Get and set read and write the field on the receiver client, and name, owner and
 * signature describe it for reflection.
 */
package com.bralevex.library.netty.protobuf

import com.bralevex.library.netty.callback.NettyCallback
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NettyProtoBufClientMessageReceivedCallbackClosure(client: NettyProtoBufClient) :
    MutablePropertyReference0(client) {
    override fun get(): Any? {
        return (receiver as NettyProtoBufClient).mNettyListener
    }

    /**
     * The cast uses as, so assigning null or a value that is not a NettyCallback throws.
     */
    override fun set(value: Any?) {
        (receiver as NettyProtoBufClient).mNettyListener = value as NettyCallback
    }

    override val name: String
        get() = "mNettyListener"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(NettyProtoBufClient::class.java)

    override fun getSignature(): String {
        return "getMNettyListener()Lcom/bralevex/library/netty/callback/NettyCallback;"
    }
}
