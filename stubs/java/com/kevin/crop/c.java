// Stand-in for the com.kevin.crop cropper (UCrop fork, not served): builds the Intent to the crop activity with source/output Uris and aspect ratio, and reads the output Uri back.
package com.kevin.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class c {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";

    private final Bundle options = new Bundle();
    private Class<?> targetActivity;

    private c(Uri source, Uri destination) {
        options.putParcelable(EXTRA_INPUT_URI, source);
        options.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /** of */
    public static c a(Uri source, Uri destination) {
        return new c(source, destination);
    }

    /** withTargetActivity */
    public c a(Class<?> activity) {
        targetActivity = activity;
        return this;
    }

    /** withAspectRatio */
    public c a(float x, float y) {
        options.putFloat(EXTRA_ASPECT_RATIO_X, x);
        options.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** getIntent */
    public Intent a(Context context) {
        return new Intent(context, targetActivity).putExtras(options);
    }

    /** start */
    public void a(Activity activity) {
        activity.startActivityForResult(a((Context) activity), REQUEST_CROP);
    }

    /** getOutput */
    public static Uri a(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
