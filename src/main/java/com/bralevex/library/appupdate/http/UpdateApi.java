package com.bralevex.library.appupdate.http;

import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.Endpoint;
import com.bralevex.library.QueryParam;

import io.reactivex.u25f;

public interface UpdateApi {

    @Endpoint("app-bff/v1/appupgrade")
    u25f<HttpResult<UpgradeResponse>> checkUpdate(@QueryParam("type") String type);

}
