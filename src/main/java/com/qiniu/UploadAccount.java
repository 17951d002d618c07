/*
 * Upload credentials read by Gson: token authorizes uploads, and domain is prefixed to each key to
 * form its URL.
 */
package com.qiniu;

import com.google.gson.annotations.SerializedName;

public class UploadAccount {
    /**
     * 下载域名
     */
    @SerializedName("domain")
    public String domain;

    /**
     * 上传token
     */
    @SerializedName("token")
    public String token;
}
