/*
 * Builds the path parameters of a Qiniu watermark transform from optional settings. The output
 * begins with a text or image source encoded in URL-safe Base64, followed by the shared dissolve,
 * offset and gravity settings. Each field starts unset, marked by -1 or null, and build() appends
 * only the fields that are set. After reset(), the same builder can produce a fresh string.
 */
package com.qiniu;

import android.text.TextUtils;

import com.qiniu.android.utils.UrlSafeBase64;

public class WatermarkParamsBuilder {
    /**
     * Sentinels for unset numbers; because -1 means unset, a real value of -1 is never written
     * out.
     */
    private static final int INVALID_INT = -1;
    private static final float INVALID_FLOAT = -1;

    private Type mType;
    private Gravity mGravity;
    private int mDissolve;
    private int mDx;
    private int mDy;
    //text or image url
    private String mValue;
    private float mWs;
    private String mFont;
    private int mFontSize;
    private String mFill;

    public WatermarkParamsBuilder() {
        mDissolve = INVALID_INT;
        mDx = INVALID_INT;
        mDy = INVALID_INT;
        mWs = INVALID_FLOAT;
        mFontSize = INVALID_INT;
    }

    public WatermarkParamsBuilder type(Type type) {
        mType = type;
        return this;
    }

    public WatermarkParamsBuilder gravity(Gravity gravity) {
        mGravity = gravity;
        return this;
    }

    public WatermarkParamsBuilder dissolve(int dissolve) {
        mDissolve = dissolve;
        return this;
    }

    public WatermarkParamsBuilder dx(int dx) {
        mDx = dx;
        return this;
    }

    public WatermarkParamsBuilder dy(int dy) {
        mDy = dy;
        return this;
    }

    public WatermarkParamsBuilder value(String value) {
        mValue = value;
        return this;
    }

    public WatermarkParamsBuilder ws(float ws) {
        mWs = ws;
        return this;
    }

    public WatermarkParamsBuilder font(String font) {
        mFont = font;
        return this;
    }

    public WatermarkParamsBuilder fontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public WatermarkParamsBuilder fill(String fill) {
        mFill = fill;
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        // Any type other than IMAGE, including null, takes the text branch.
        if (mType == Type.IMAGE) {
            sb.append("/image/");
            // Sources, fonts and fill colours are Base64 encoded, while numbers are written as
            // plain decimals; for example, ws 0.5 gives /ws/0.5.
            sb.append(UrlSafeBase64.encodeToString(mValue));
            if (mWs != INVALID_FLOAT) {
                sb.append("/ws/");
                sb.append(String.valueOf(mWs));
            }
        } else {
            // For example, TEXT with fontSize 20 and gravity SOUTHEAST gives /text/<encoded
            // value>/fontsize/20/gravity/SouthEast.
            sb.append("/text/");
            sb.append(UrlSafeBase64.encodeToString(mValue));
            if (!TextUtils.isEmpty(mFont)) {
                sb.append("/font/");
                sb.append(UrlSafeBase64.encodeToString(mFont));
            }
            if (mFontSize != INVALID_INT) {
                sb.append("/fontsize/");
                sb.append(String.valueOf(mFontSize));
            }
            if (!TextUtils.isEmpty(mFill)) {
                sb.append("/fill/");
                sb.append(UrlSafeBase64.encodeToString(mFill));
            }
        }
        // The shared parameters always follow the type-specific ones in a fixed order: dissolve,
        // dx, dy, then gravity.
        if (mDissolve != INVALID_INT) {
            sb.append("/dissolve/");
            sb.append(String.valueOf(mDissolve));
        }
        if (mDx != INVALID_INT) {
            //dx: distance on x-axis
            sb.append("/dx/");
            sb.append(String.valueOf(mDx));
        }
        if (mDy != INVALID_INT) {
            sb.append("/dy/");
            sb.append(String.valueOf(mDy));
        }
        if (mGravity != null) {
            sb.append("/gravity/");
            sb.append(mGravity.value());
        }
        return sb.toString();
    }

    /**
     * Restores the constructor's unset state for every field, including the ones the constructor
     * leaves null.
     */
    public void reset() {
        mType = null;
        mDissolve = INVALID_INT;
        mDx = INVALID_INT;
        mDy = INVALID_INT;
        mFill = null;
        mFont = null;
        mFontSize = INVALID_INT;
        mGravity = null;
        mValue = null;
        mWs = INVALID_FLOAT;
    }

    @Override
    public String toString() {
        return build();
    }

    enum Type {
        TEXT,
        IMAGE
    }

    /**
     * Each constant carries the exact text written after /gravity/.
     */
    enum Gravity {
        NORTHWEST("NorthWest"),
        NORTH("North"),
        NORTHEAST("NorthEast"),
        WEST("West"),
        CENTER("Center"),
        EAST("East"),
        SOUTHWEAST("SouthWest"),
        SOUTH("South"),
        SOUTHEAST("SouthEast");

        String mValue;

        Gravity(String value) {
            this.mValue = value;
        }

        String value() {
            return mValue;
        }
    }
}
