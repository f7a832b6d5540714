/*
 * Lazily builds one shared OssApi service from the VenusHttpClientHelper base builder, then
 * returns that same instance on later calls.
 */
package com.bralevex.library.baselibrary.oss

import com.bralevex.library.http.base.VenusHttpClientHelper

object ApiManager {

    var  api : OssApi?=null


    fun createOssApi():OssApi?{
        if(api == null){
             api = VenusHttpClientHelper.getInstance()
                 .baseBuilder
                 .build()
                 .create(OssApi::class.java)
        }
        return api
    }

}
