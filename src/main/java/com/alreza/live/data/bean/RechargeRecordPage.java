package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged RechargeRecord list read from the "records" key.
 */
public class RechargeRecordPage extends DataPage<RechargeRecord> {

    @SerializedName("records")
    private List<RechargeRecord> records;

    @Override
    public List<RechargeRecord> getData() {
        return records;
    }
}
