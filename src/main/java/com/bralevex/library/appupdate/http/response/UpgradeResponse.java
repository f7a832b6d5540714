/*
 * Moshi-mapped body of the upgrade check, exposed through the BaseCheckResponse view that the
 * update tasks read: download URL, title, description, target version and force flag. Some fields
 * are exposed under two getter names, while date, MD5 and web page have no backing fields.
 */
package com.bralevex.library.appupdate.http.response;

import android.text.TextUtils;

import com.squareup.moshi.Json;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;

public class UpgradeResponse extends BaseCheckResponse {

    @Json(name = "url")
    String url;

    @Json(name = "policy")
    String policy;

    @Json(name = "upgrade")
    String upgrade;

    @Json(name = "content")
    String content;

    @Json(name = "title")
    String title;

    @Json(name = "lastVersion")
    String lastVersion;

    public String getContent() {
        return content;
    }

    @Override
    public String getDesc() {
        // Turns literal backslash-n sequences from the server into real line breaks and stores the
        // result back into content, so repeated calls return the same text.
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\\n", "\n");
        }
        return content;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    /**
     * The download task names its .apk and .temp files after this value.
     */
    @Override
    public String getNewVersion() {
        return lastVersion;
    }

    public String getPolicy() {
        return policy;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only a policy of exactly "1" forces the update; null or any other value means the update is
     * optional.
     */
    @Override
    public boolean isForceUpdate() {
        return "1".equals(policy);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getDateTime() {
        return "";
    }

    @Override
    public String getMD5() {
        return "";
    }

    @Override
    public String getWebPage() {
        return null;
    }
}
