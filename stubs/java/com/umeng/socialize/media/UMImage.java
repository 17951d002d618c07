// Stand-in for Umeng Share (not served): image to share (bitmap, file or url).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object mSource;

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }
}
