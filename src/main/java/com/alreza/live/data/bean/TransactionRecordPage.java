package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged TransactionRecord list read from the "records" key.
 */
public class TransactionRecordPage extends DataPage<TransactionRecord> {

    @SerializedName("records")
    private List<TransactionRecord> records;

    @Override
    public List<TransactionRecord> getData() {
        return records;
    }
}
