/*
 * A page of fetching records that Gson fills from "records", or that code extends through add and
 * addAll. Every list mutator sets the inherited count to the list size, keeping it equal to what
 * getData returns.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FetchingRecordPage extends DataPage<FetchingRecord> {

    @SerializedName("records")
    private List<FetchingRecord> records;

    public FetchingRecordPage(int page, int pageSize) {
        super(page, pageSize);
    }

    @Override
    public List<FetchingRecord> getData() {
        return records;
    }

    /**
     * Lazy creation handles both a null list from JSON and a new page. Example: a page holding
     * three records plus one more gives count 4.
     */
    public void add(FetchingRecord record) {
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(record);
        setCount(records.size());
    }

    public void addAll(List<FetchingRecord> list) {
        if (records == null) {
            records = new ArrayList<>();
        }
        records.addAll(list);
        setCount(records.size());
    }

    public List<FetchingRecord> getRecords() {
        return records;
    }

    /**
     * The list must not be null: its size becomes the count at once.
     */
    public void setRecords(List<FetchingRecord> records) {
        this.records = records;
        setCount(this.records.size());
    }
}
