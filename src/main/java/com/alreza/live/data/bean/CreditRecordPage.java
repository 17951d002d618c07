/*
 * One page of credit records, which Gson fills from the "records" key and getData hands to the
 * page base class.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditRecordPage extends DataPage<CreditRecord> {

    @SerializedName("records")
    private List<CreditRecord> creditList;

    @Override
    public List<CreditRecord> getData() {
        return creditList;
    }

}
