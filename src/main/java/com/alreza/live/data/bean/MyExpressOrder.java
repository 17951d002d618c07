/*
 * Gson bean for one shipping order: a long id, the creation time string from "created_time", a
 * status code with a setter, the delivery Recipients and the list of records.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One express (shipping) order with its dolls.
 */
public class MyExpressOrder {
    private long id;
    @SerializedName("created_time")
    private String createTime;
    private int status;
    private Recipients recipients;
    /**
     * Null when the JSON omits "records".
     */
    private List<DollRecord> records;

    public long getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Recipients getRecipients() {
        return recipients;
    }

    public List<DollRecord> getRecords() {
        return records;
    }
}
