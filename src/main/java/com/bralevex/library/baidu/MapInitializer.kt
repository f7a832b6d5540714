/*
 * Lazily creates one shared MapInitializer; initSDK builds a BDInitHelper from the given context
 * and calls its init.
 */
package com.bralevex.library.baidu

import android.content.Context

class MapInitializer private constructor() {

    fun initSDK(ctx : Context, keyInfo: Unit, debug : Boolean){
        val init = BDInitHelper(ctx);
        init.init()
    }

    companion object {

        private var mInstance : MapInitializer? = null

        fun getInstance() : MapInitializer {
            // Locking the class object makes the null check and creation atomic, so concurrent
            // first callers share one instance.
            synchronized(MapInitializer::class.java) {
                if (mInstance == null) {
                    mInstance = MapInitializer()
                }
                return mInstance!!
            }
        }

        private var mDebug : Boolean = false

        fun isDebug() : Boolean = mDebug

    }
}
