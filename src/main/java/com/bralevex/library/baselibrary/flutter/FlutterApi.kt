package com.bralevex.library.baselibrary.flutter

import androidx.annotation.Keep
import com.bralevex.library.FieldMap
import com.bralevex.library.FormUrlEncoded
import com.bralevex.library.GET
import com.bralevex.library.POST
import com.bralevex.library.QueryMap
import com.bralevex.library.Url
import io.reactivex.Observable

@Keep
interface FlutterApi {

    @POST
    @FormUrlEncoded
    fun flutterPost(@Url url: String, @FieldMap params: Map<String, String>): Observable<Any>

    @GET
    fun flutterGet(@Url url: String, @QueryMap params: Map<String, String>): Observable<Any>
}
