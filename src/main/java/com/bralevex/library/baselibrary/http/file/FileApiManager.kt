/*
 * Hands out one shared FileApi, built on first use from the HTTP client helper's file builder and
 * kept in a volatile field for later calls.
 */
package com.bralevex.library.baselibrary.http.file

import com.bralevex.library.http.base.VenusHttpClientHelper

/**
 * desc : api管理类
 */
class FileApiManager private constructor() {
    companion object {
        @JvmStatic
        val instance: FileApiManager by lazy {
            FileApiManager()
        }
    }

    @Volatile
    private var mFileApi: FileApi? = null


    val fileApi: FileApi
        get() {
            return mFileApi ?: synchronized(this) {
                // Creates the FileApi and caches it, so later reads return it before reaching the
                // lock.
                VenusHttpClientHelper.instance.fileBuilder.build().create(FileApi::class.java).also {
                    mFileApi = it
                }
            }
        }
}
