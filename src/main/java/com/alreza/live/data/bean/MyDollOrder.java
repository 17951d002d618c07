/*
 * One owned doll in a list, parsed by Gson, plus a checked flag and a public extraText field that
 * code can set. The class implements MyDollStatus so its status can be compared with those codes
 * without qualifying them. getDoll falls back to building a Doll from the flat cover, title and
 * d_type fields when the response carried no nested doll.
 */
package com.alreza.live.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MyDollOrder implements MyDollStatus {
    private long id;
    private Doll doll;
    @SerializedName("created_time")
    private String createTime;
    private int status;
    /**
     * isChecked and totalCaughtCount have no annotation, so Gson fills them only if keys with
     * these exact names are present. Otherwise they keep false and 0.
     */
    private boolean isChecked;
    private int totalCaughtCount;
    @SerializedName("is_gift")
    private boolean isGift;
    @SerializedName("d_type")
    private int type;
    private String cover;
    private String title;

    public String extraText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Doll getDoll() {
        // Builds a Doll only when the nested doll is missing and both cover and title are
        // non-empty. Example: a cover with an empty title leaves doll null, and null is returned.
        // The built object is stored, so later calls return the same Doll.
        if (doll == null && !TextUtils.isEmpty(cover) && !TextUtils.isEmpty(title)) {
            doll = new Doll();
            doll.setCover(cover);
            doll.setTitle(title);
            doll.setType(type);
        }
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getTotalCaughtCount() {
        return totalCaughtCount;
    }

    public void setTotalCaughtCount(int totalCaughtCount) {
        this.totalCaughtCount = totalCaughtCount;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean isGift) {
        this.isGift = isGift;
    }
}
