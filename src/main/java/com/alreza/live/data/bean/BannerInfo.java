/*
 * Banner bean filled by Gson or built in code through its setters. It holds an id, a title, an
 * image URL from "image_url", a command string and a position.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One home banner; command is dispatched on click.
 */
public class BannerInfo {
    private int id;
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Stored as the raw string. This class does not parse or check it.
     */
    private String command;
    private int position;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
