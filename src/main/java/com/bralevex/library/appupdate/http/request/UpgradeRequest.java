/*
 * Carries a uid and app version for Moshi JSON, with each field bound to a JSON key of the same
 * name; the constructor sets both fields and the setters replace them.
 */
package com.bralevex.library.appupdate.http.request;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class UpgradeRequest  implements Serializable {

    @Json(name = "uid")
    String uid;

    @Json(name = "appVersion")
    String appVersion;

    /**
     * Takes appVersion first and uid second, the reverse of the field order, so swapped String
     * arguments still compile.
     */
    public UpgradeRequest(String appVersion, String uid) {
        this.appVersion = appVersion;
        this.uid = uid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
