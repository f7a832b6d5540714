/*
 * Retrofit service for the upgrade check: a GET to app-bff/v1/appupgrade with a type query
 * parameter, emitting an HttpResult that wraps an UpgradeResponse.
 */
package com.bralevex.library.appupdate.http;

import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.http.HttpResult;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdateApi {

    @GET("app-bff/v1/appupgrade")
    Observable<HttpResult<UpgradeResponse>> checkUpdate(@Query("type") String type);

}
