/*
 * Keeps one shared OSS client, built by OssFactory, and a service that wraps it with the bucket
 * name from EnvConfigManager; createOssService refreshes STS when that name is empty and then
 * copies the current name onto the service.
 */
package com.bralevex.library.baselibrary.oss

import com.alibaba.sdk.android.oss.OSS
import com.bralevex.library.baselibrary.config.EnvConfigManager

class OssServiceManager private constructor () {


    companion object {
        @Volatile
        private var instance: OssServiceManager? = null
        fun getInstance(): OssServiceManager {
            if (instance == null) {
                synchronized(OssServiceManager::class.java) {
                    if (instance == null) {
                        instance = OssServiceManager()
                    }
                }
            }
            return instance!!
        }
    }



    var mOss: OSS = OssFactory.create()

    var mOssService: OssService? = OssService(mOss, EnvConfigManager.ossBucketName)


    //创建oss 有bucket 需先设置setBucketName
    fun createOssService(): OssService? {
        // When the name is empty, the first updateSts callback copies the refreshed name into the
        // service, and the other two callbacks do nothing.
        if (EnvConfigManager.ossBucketName.isEmpty()) {
            //获取bucket
            OssFactory.updateSts({ mOssService?.bucketName = EnvConfigManager.ossBucketName }, {}, {})
        }

        // The name is copied again on every call, and the result is null only if mOssService has
        // been set to null.
        return mOssService?.apply {
            this.bucketName = EnvConfigManager.ossBucketName
        }
    }

}
