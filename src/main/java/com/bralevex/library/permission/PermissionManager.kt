/*
 * Runs runtime permission requests through a single shared instance: requestPermission builds a
 * ResultBuilder from the caller's lambda, which holds the callbacks for the explain, granted and
 * denied steps. On API levels below M it reports success at once. Otherwise, if a permission is
 * missing, the request is parked in mScene and an explanation step runs first, which later calls
 * doNext to reach doRequest. doRequest either hands the request to PermissionActivity and records
 * the listener in map, to be taken by onGranted or onDenied, or judges it locally when the context
 * is not an Activity.
 */
package com.bralevex.library.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import androidx.core.content.ContextCompat

@Keep
class PermissionManager private constructor() {

    @Keep
    companion object {
        @get:JvmName("instanceValue")
        val instance: PermissionManager by lazy { PermissionManager() }

        fun getInstance(): PermissionManager = instance
    }

    /**
     * Listeners waiting for a PermissionActivity result, keyed by the timestamp string from
     * doRequest; onGranted and onDenied remove an entry after invoking it.
     */
    private var map = HashMap<String, ResultBuilder>()

    /**
     * Requests waiting for their explanation step, keyed by the builder's toString(); only doNext
     * takes entries out.
     */
    private val mScene = HashMap<String, SceneConfig>()

    private fun doRequest(context: Context,
                          permissions: Array<out String>,
                          listener: ResultBuilder) {
        if (context is Activity) {
            // This key goes to PermissionActivity and is the key that onGranted and onDenied later
            // look up in map.
            val key = System.currentTimeMillis().toString()
            map[key] = listener
            PermissionActivity.launch(context, key, permissions)
        } else {
            // Without an Activity no prompt can be shown, so every missing permission is reported
            // as denied with do-not-ask-again.
            val requestList = ArrayList<String>()
            permissions.forEach {
                if (context.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(it)
                }
            }
            if (requestList.isEmpty()) {
                listener.mGrantedAction?.invoke()
            } else {
                val denied = ArrayList<Pair<String, PermissionResultCode>>()
                requestList.forEach {
                    denied.add(Pair(it, PermissionResultCode.PERMISSION_DENIED_AND_DO_NOT_ASK_AGAIN))
                }
                listener.mDeniedAction?.invoke(denied)
            }
        }
    }

    fun doNext(id: String) {
        // Removing the entry makes doNext one-shot: a second call, or an unknown id, returns
        // without doing anything.
        val scene = mScene.remove(id) ?: return
        doRequest(scene.context, scene.permissions, scene.listener)
    }

    fun hasPermission(ctx: Context, permission: String) = ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * For an empty array, all { } returns true, so nothing is treated as missing.
     */
    fun hasPermission(ctx: Context, pers: Array<String>) = pers.map { hasPermission(ctx, it) }.all { it }

    internal fun onDenied(key: String, results: List<Pair<String, PermissionResultCode>>) {
        val config = map[key]
        // An unknown or already-used key is ignored, so each listener fires at most once.
        if (config != null) {
            config.mDeniedAction?.invoke(results)
            map.remove(key)
        }
    }

    internal fun onGranted(key: String) {
        val config = map[key]
        if (config != null) {
            config.mGrantedAction?.invoke()
            map.remove(key)
        }
    }

    fun requestPermission(context: Context,
                          permissions: Array<String>,
                          needConfirm: Boolean = true,
                          resultBuilder: ResultBuilder.() -> Unit) {

        val builder = ResultBuilder()
        builder.resultBuilder()

        // Before M, permissions are granted at install time, so only the granted callback runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(context, permissions)) {
                // The builder's toString() ties this request to the id that the explain step must
                // pass to doNext.
                val id = builder.toString()
                val config = SceneConfig(context, permissions, builder)
                mScene[builder.toString()] = config

                if (needConfirm) {
                    // Without onExplain, this default picks a dialog from ExplainConfig.filter.
                    // With two or more matches it shows the multi-permission dialog, with exactly
                    // one the single dialog, and with none it continues at once; each path ends in
                    // doNext.
                    val explainLogic = builder.mExplainAction ?: { p, nextid ->
                        val pcs = ExplainConfig.filter(context, permissions.toSet())
                        if (pcs.size > 1) {
                            // 多权限
                            MultiPermissionExplainDialog.show(context,
                                    pcs.toList()) {
                                p.doNext(nextid)
                            }
                        } else if (pcs.size == 1) {
                            // 单权限
                            val pc = pcs.elementAt(0)
                            val long = pc.longDescription
                            // The single dialog prefers the long description and uses the short
                            // one when the long one is null or empty.
                            val des = if (!long.isNullOrEmpty()) {
                                pc.longDescription
                            } else {
                                pc.shortDescription
                            }
                            val pc2 = PC("",
                                    des!!, des)
                            SinglePermissionExplainDialog.show(context, pc2) {
                                p.doNext(nextid)
                            }
                        } else {
                            p.doNext(nextid)
                        }
                    }
                    explainLogic.invoke(this, id)
                } else {
                    // Without confirmation the request goes straight to doRequest.
                    doRequest(context, permissions, builder)
                }
            } else {
                // When all permissions are already held, the request still goes through doRequest,
                // so an Activity context still launches PermissionActivity.
                doRequest(context, permissions, builder)
            }
        } else {
            builder.mGrantedAction?.invoke()
        }
    }

    fun requestPermission(context: Context, permission: String, needConfirm: Boolean = true, resultBuilder: ResultBuilder.() -> Unit) {
        requestPermission(context, arrayOf(permission), needConfirm, resultBuilder)
    }

    @Keep
    inner class SceneConfig(val context: Context,
                            val permissions: Array<String>,
                            val listener: ResultBuilder)

    @Keep
    inner class ResultBuilder {
        /**
         * A custom explain action receives this manager and the request id; it must call
         * doNext(id) for the request to continue, or no result callback ever fires.
         */
        internal var mExplainAction: ((PermissionManager, id: String) -> Unit)? = null
        internal var mGrantedAction: (() -> Unit)? = null
        internal var mDeniedAction: ((deniedList: List<Pair<String, PermissionResultCode>>) -> Unit)? = null

        fun onExplain(action: (PermissionManager, id: String) -> Unit) {
            mExplainAction = action
        }

        fun onDenied(action: (deniedList: List<Pair<String, PermissionResultCode>>) -> Unit) {
            this.mDeniedAction = action
        }

        fun onGranted(action: () -> Unit) {
            this.mGrantedAction = action
        }

    }
}
