/*
 * Read-only update-check answer: snake_case JSON keys map through SerializedName, and fields
 * missing from the JSON keep Gson's defaults of 0, null or false.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * App update check answer.
 */
public class UpdateInfo {
    @SerializedName("version_code")
    private int versionCode;
    private String title;
    private String content;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * The boolean field force is read through isForce, so a missing is_force means the update is
     * not forced.
     */
    @SerializedName("is_force")
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForce() {
        return force;
    }
}
