/*
 * Page of shows whose list comes from the "shows" JSON key and is returned by getData.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDetailPage extends DataPage<ShowDetail> {

    @SerializedName("shows")
    private List<ShowDetail> mData;

    @Override
    public List<ShowDetail> getData() {
        return mData;
    }
}
