package com.media.picture.util;

import android.content.Context;
import android.net.Uri;

import com.file.path.utils.FileUtils;

/**
 * Picture helpers.
 */
public class PictureUtils {

    /**
     * The file path of the picture, read from the media store's metadata of its Uri.
     */
    public static String getFilePathInMetaData(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
