/*
 * Maps a record status to a label and a color through one shared instance; each call builds a
 * fresh style from ResourceUtils lookups.
 */
package com.alreza.live.data.provider;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.mirror.R;

/**
 * Text and color of a fetching record's status: 1 is a caught doll, anything else a miss.
 */
public class RecordStatusProvider {

    public static final int STATUS_CAUGHT = 1;

    private static final RecordStatusProvider INSTANCE = new RecordStatusProvider();

    public static RecordStatusProvider getInstance() {
        return INSTANCE;
    }

    public static class RecordStatusStyle {
        private final String text;
        private final int textColor;

        RecordStatusStyle(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }
    }

    /**
     * Only status 1 counts as caught: 1 gives label_catch_success in color_primary_2, while 0, 2
     * or -1 all give label_catch_fail in text_color_fail.
     */
    public RecordStatusStyle getStatusStyle(int status) {
        if (status == STATUS_CAUGHT) {
            return new RecordStatusStyle(ResourceUtils.getString(R.string.label_catch_success), ResourceUtils.getColor(R.color.color_primary_2));
        }
        return new RecordStatusStyle(ResourceUtils.getString(R.string.label_catch_fail), ResourceUtils.getColor(R.color.text_color_fail));
    }

    /**
     * Delegates to getStatusStyle, so both return equal styles for the same status.
     */
    public RecordStatusStyle getStyle(int status) {
        return getStatusStyle(status);
    }
}
