/*
 * One caught doll record. The doll and id fields carry no annotation, so Gson reads them from keys
 * of the same names, while the creation time comes from "created_time" as a raw string.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class DollRecord {
    private Doll doll;
    @SerializedName("created_time")
    private String createTime;
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Doll getDoll() {
        return doll;
    }

    public void setDoll(Doll doll) {
        this.doll = doll;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
