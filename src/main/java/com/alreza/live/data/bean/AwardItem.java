/*
 * Award bean holding an icon resource id, an icon URL read from JSON key "icon_url", a title and a
 * present flag.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One award shown in the sign-in and coin dialogs.
 */
public class AwardItem {
    private int iconRes;
    /**
     * This field has a getter but no setter, so only Gson fills it.
     */
    @SerializedName("icon_url")
    private String iconUrl;
    private String title;
    /**
     * Stays false until setPresent is called or the JSON carries a "present" key.
     */
    private boolean present;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
