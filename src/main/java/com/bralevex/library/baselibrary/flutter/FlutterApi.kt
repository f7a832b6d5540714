/*
 * Retrofit service taking full request URLs: a form-encoded POST and a query-string GET, both
 * returning untyped RxJava Observables.
 */
package com.bralevex.library.baselibrary.flutter

import androidx.annotation.Keep
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import io.reactivex.Observable

@Keep
interface FlutterApi {

    @POST
    @FormUrlEncoded
    fun flutterPost(@Url url: String, @FieldMap params: Map<String, String>): Observable<Any>

    @GET
    fun flutterGet(@Url url: String, @QueryMap params: Map<String, String>): Observable<Any>
}
