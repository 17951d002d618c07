/*
 * Creates a file, with its parent directories, when it is missing, and writes a Bitmap to a file
 * as JPEG. Both methods report failure as false instead of throwing.
 */
package com.alreza.live.base.utils;

import android.graphics.Bitmap;

import com.alreza.live.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Makes the parent directories and the (empty) file if they don't exist yet.
     */
    public static boolean ensureFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is ignored; a missing parent then shows up as an IOException
                // from createNewFile, which returns false.
                parent.mkdirs();
            }
            // Returns true when anything already exists at the path; otherwise returns the result
            // of creating an empty file.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean prepareFile(File file) {
        return ensureFile(file);
    }

    public static boolean createFile(File file) {
        return ensureFile(file);
    }

    /**
     * Writes the bitmap as JPEG into file.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The bitmap is written at quality 100, and the return value is whether compress
            // succeeded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A path that cannot be opened throws FileNotFoundException, which is an IOException,
            // so the method returns false.
            return false;
        } finally {
            // The stream is closed whether or not the write worked.
            IoUtils.closeQuietly(out);
        }
    }
}
