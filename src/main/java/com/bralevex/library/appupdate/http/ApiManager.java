/*
 * Lazily creates one UpdateApi from the shared VenusHttpClientHelper base builder and returns that
 * same cached instance on later calls.
 */
package com.bralevex.library.appupdate.http;

import com.bralevex.library.http.base.VenusHttpClientHelper;

public class ApiManager {

    static UpdateApi api;

    public static UpdateApi createUpdateApi() {
        if (api == null) {
            api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder()
                    .build()
                    .create(UpdateApi.class);
        }
        return api;
    }
}
