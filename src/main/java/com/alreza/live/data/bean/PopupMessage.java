/*
 * Gson bean for one popup. It holds a type code from "popup_type", a title and description, an
 * image URL, a button label, a command, a start and end time, and a frequency value. A decoded
 * Bitmap is attached at runtime.
 */
package com.alreza.live.data.bean;

import android.graphics.Bitmap;
import com.google.gson.annotations.SerializedName;

/**
 * One popup message; startTime and endTime are unix seconds.
 */
public class PopupMessage {
    private int id;
    @SerializedName("popup_type")
    private int popupType;
    private String title;
    private String description;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("button_text")
    private String buttonText;
    private String command;
    /**
     * start_time and end_time are read into longs and kept as sent. This class does no comparison
     * against the current time.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * An int kept as sent. Nothing in this class interprets it.
     */
    private int frequency;
    /**
     * Marked transient, so Gson neither reads nor writes it. It stays null until setImageBitmap is
     * called, so check it before drawing.
     */
    private transient Bitmap imageBitmap;

    public int getId() {
        return id;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getCommand() {
        return command;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
