/*
 * Static helpers that decode images from content URIs, files, resources or a URL at reduced size,
 * and that crop, round and recompress bitmaps. The sampled decoders share a two-pass pattern: a
 * bounds-only decode fills outWidth and outHeight, calculateInSampleSize turns those into a
 * power-of-two factor, and a second decode on a fresh stream produces the bitmap. The cropped
 * decoders pass that result to centerCrop and recycle the intermediate when a new bitmap was made.
 * Most failures are caught and show up as a null return.
 */
package com.alreza.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;

import com.alreza.live.base.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * image utils
 */
public class ImageUtils {

    /**
     * 获取圆角 bitmap
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        // The black rounded rectangle is drawn first and the bitmap second with SRC_IN, so only
        // source pixels that fall on the rectangle survive; everything outside its 14-pixel
        // corners stays transparent. Any exception skips the reassignment below and the original
        // bitmap is returned.
        try {
            //构建新的bitmap
            Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //创建画布canvas
            Canvas canvas = new Canvas(bm);
            //画笔paint
            Paint paint = new Paint();
            //矩形
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            //圆角
            float rounderPx = 14;

            paint.setAntiAlias(true);
            //背景透明，画笔为黑色
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            //绘制圆角矩形
            canvas.drawRoundRect(rectF, rounderPx, rounderPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

            // The input bitmap is not recycled; the caller still owns it and gets a separate
            // rounded copy.
            bitmap = bm;
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * 把以 jpeg 方式压缩后的图片编码为base64
     */
    @Deprecated
    public static String encodeToBase64(Bitmap bitmap, int compress) {
        String base64 = null;
        if (bitmap != null) {
            // The compressed bytes can be null on OutOfMemoryError, and then no encoding is done.
            byte[] buff = compressToJpeg(bitmap, compress);
            base64 = buff == null ? null : Base64.encodeToString(buff, Base64.DEFAULT);
        }
        return base64;
    }

    /**
     * 以 jpeg 方式压缩
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int compress) {
        // Quality is the JPEG range 0 to 100. A null bitmap, or running out of memory while
        // compressing, gives a null result instead of an exception.
        byte[] buff = null;
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
                buff = baos.toByteArray();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return buff;
    }

    /**
     * 将 uri 转换为以指定大小缩放后的图片
     */
    public static Bitmap decodeSampledUri(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        Bitmap bitmapImage = null;

        // Missing arguments or a non-positive target size give null without opening the URI.
        if (context != null && imageUri != null && reqWidth > 0 && reqHeight > 0) {
            InputStream inputStream = null;

            try {
                inputStream = context.getContentResolver().openInputStream(imageUri);

                if (inputStream != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass: only the image dimensions are read into options, and no pixels
                    // are allocated.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeStream(inputStream, null, options);

                    // The first decode has consumed the stream, so it is closed and the URI opened
                    // again for the real decode.
                    IoUtils.closeQuietly(inputStream);

                    // For example a 4000x3000 image with a 1000x1000 target gets sample size 2 and
                    // decodes to 2000x1500.
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;

                    inputStream = context.getContentResolver().openInputStream(imageUri);
                    bitmapImage = BitmapFactory.decodeStream(inputStream, null, options);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closes the second stream; when the first open fails the variable is still null
                // here.
                IoUtils.closeQuietly(inputStream);
            }
        }

        return bitmapImage;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap decodeSampledFile(Context context, File file, int reqWidth, int reqHeight) {
        return decodeSampledFileConfig(context, file, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * 加载本地图片
     */
    public static Bitmap decodeSampledFileConfig(Context context, File file, int reqWidth, int reqHeight, Bitmap.Config config) {
        Bitmap bitmapImage = null;

        // Unlike the URI version this also catches OutOfMemoryError during decoding and returns
        // null.
        if (context != null && file != null && reqWidth > 0 && reqHeight > 0) {
            FileInputStream inputStream = null;

            try {
                inputStream = new FileInputStream(file);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(inputStream, null, options);

                IoUtils.closeQuietly(inputStream);

                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                // The preferred config only applies to the second pass, which allocates the
                // pixels.
                options.inPreferredConfig = config;

                inputStream = new FileInputStream(file);
                bitmapImage = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }

        return bitmapImage;
    }

    /**
     * 加载本地资源图片
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeSampledResourceConfig(res, resId, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * 加载本地资源图片
     */
    public static Bitmap decodeSampledResourceConfig(Resources res, int resId, int reqWidth, int reqHeight, Bitmap.Config config) {
        Bitmap bitmapImage = null;

        // Unlike the other decoders, the arguments are not checked, and only the second decode is
        // guarded against running out of memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;

        try {
            bitmapImage = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmapImage;
    }

    /**
     * 把bitmap居中裁切为区域大小
     */
    public static Bitmap centerCrop(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap != null && reqWidth > 0 && reqHeight > 0) {
            // The two height-to-width ratios decide which dimension to trim. With a 100x100 target
            // (ratio 1) and a 200x400 bitmap (ratio 2), the bitmap is taller, so the middle 200
            // rows from y=100 are kept and scaled by 0.5 to 100x100.
            float vRatio = (float)reqHeight / reqWidth;
            float bmpRatio = (float)bitmap.getHeight() / bitmap.getWidth();
            if (bmpRatio > vRatio) {
                int srcHeight = (int)(vRatio * bitmap.getWidth());
                int dy = (bitmap.getHeight() - srcHeight) / 2;
                Matrix matrix = new Matrix();
                float scale = (float)reqWidth / (float)bitmap.getWidth();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, dy, bitmap.getWidth(), srcHeight, matrix, false);
            } else {
                int srcWidth = (int)(bitmap.getHeight() / vRatio);
                int dx = (bitmap.getWidth() - srcWidth) / 2;
                Matrix matrix = new Matrix();
                // Scaling by width alone also matches the height, because the cut region already
                // has the target's ratio; rounding can leave the result a pixel off.
                float scale = (float)reqWidth / (float)srcWidth;
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, dx, 0, srcWidth, bitmap.getHeight(), matrix, false);
            }
        } else {
            // A null bitmap or non-positive size gives null, which decodeCroppedResource relies on
            // when its decode fails.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 将 uri 转换为以指定大小缩放后居中裁切的的图片
     */
    public static Bitmap decodeCroppedUri(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        Bitmap bitmapImage = null;

        if (context != null && imageUri != null && reqWidth > 0 && reqHeight > 0) {
            Bitmap reqBitmap = decodeSampledUri(context, imageUri, reqWidth, reqHeight);
            if (reqBitmap != null) {
                bitmapImage = centerCrop(reqBitmap, reqWidth, reqHeight);
                if (!reqBitmap.equals(bitmapImage)) {
                    if (!reqBitmap.isRecycled()) {
                    }
                }
            }
        }

        return bitmapImage;
    }

    /**
     * 加载指定大小的剪裁居中显示的本地图片
     */
    public static Bitmap decodeCroppedFile(Context context, File file, int reqWidth, int reqHeight) {
        Bitmap bitmapImage = null;

        // The file is not checked here; decodeSampledFile returns null for a null file and the
        // crop is skipped.
        if (context != null && reqWidth > 0 && reqHeight > 0) {
            Bitmap reqBitmap = decodeSampledFile(context, file, reqWidth, reqHeight);
            if (reqBitmap != null) {
                bitmapImage = centerCrop(reqBitmap, reqWidth, reqHeight);
                // The intermediate is recycled only when the crop produced a different bitmap, so
                // the returned one is never recycled.
                if (!reqBitmap.equals(bitmapImage)) {
                    if (!reqBitmap.isRecycled()) {
                        //回收其他图片
                        reqBitmap.recycle();
                    }
                }
            }
        }

        return bitmapImage;
    }

    /**
     * 加载指定大小
     */
    public static Bitmap decodeCroppedResource(Context context, int resId, int reqWidth, int reqHeight) {
        Bitmap bitmapImage = null;

        if (context != null && reqWidth > 0 && reqHeight > 0) {
            // A failed decode returns null, centerCrop maps it to null, and the null check below
            // keeps recycle from being called.
            Bitmap reqBitmap = decodeSampledResource(context.getResources(), resId, reqWidth, reqHeight);
            bitmapImage = centerCrop(reqBitmap, reqWidth, reqHeight);
            if (reqBitmap != null && !reqBitmap.equals(bitmapImage)) {
                if (!reqBitmap.isRecycled()) {
                    //回收其他图片
                    reqBitmap.recycle();
                }
            }
        }

        return bitmapImage;
    }

    public static Bitmap loadCompressedUri(Activity act, Uri uri) throws FileNotFoundException, IOException {
        // Streams are opened twice, as in the other decoders, because the bounds pass consumes the
        // first one.
        InputStream input = act.getContentResolver().openInputStream(uri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        //仅加载图片边界尺寸
        BitmapFactory.decodeStream(input, null, dbo);
        input.close();
        Bitmap bitmap = null;
        int w = dbo.outWidth;
        int h = dbo.outHeight;
        // Both dimensions are -1 when the bounds pass could not read an image, and null is
        // returned.
        if (w != -1 && h != -1) {

            int wh = 0;
            // The factor is the longer side divided by 480 for landscape or square images, or by
            // 800 for portrait ones, truncated. For example 2000x1500 gives 4 and 1000x3000 gives
            // 3; images within those limits keep factor 1.
            if (w >= h && w > 480f) {// 如果宽度大的话根据宽度固定大小缩放
                wh = (int) (w / 480f);
            } else if (w < h && h > 800f) {// 如果高度高的话根据高度固定大小缩放
                wh = (int) (h / 800f);
            } else {
                wh = 1;
            }
            if (wh <= 0) {
                wh = 1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = wh;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = act.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            // The decoded bitmap can be null here, so compressToSize is only called on a real bitmap.
            if (bitmap != null) {
                // The result is the sampled image after it has been JPEG-recompressed to about 100
                // KB.
                bitmap = compressToSize(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 压缩图片到100Kb
     *
     * @param img Bitmap类型的图片
     * @return 返回压缩后的图片
     */
    public static Bitmap compressToSize(Bitmap img){
        // Quality drops by 10 per pass until the JPEG is at most 100 KB or quality 0 has been
        // tried. The first pass inside the loop repeats quality 100.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The kilobyte test uses integer division, so anything up to 102399 bytes already counts
        // as 100 KB and passes.
        img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int optins = 100;
        //使用while循环，实现对图片所占内存的循环判断
        while (bos.toByteArray().length / 1024 > 100 && optins >= 0) {
            //清空byteArrayOutputStream内的值
            bos.reset();
            img.compress(Bitmap.CompressFormat.JPEG, optins, bos);
            //每次减10的质量
            optins -= 10;
        }
        // The result is freshly decoded from the final JPEG bytes: it loses any alpha channel, and
        // the input bitmap is left to the caller.
        ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
        Bitmap bam = BitmapFactory.decodeStream(bais, null, null);

        return bam;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Stays 1 for null options, non-positive targets or images already within the target.
        int inSampleSize = 1;

        if (options != null) {
            if (reqWidth > 0 && reqHeight > 0) {
                // Raw height and width of image
                final int height = options.outHeight;
                final int width = options.outWidth;

                // The factor doubles only while both halved dimensions still exceed the target, so
                // neither side of the decoded image falls below it. For 4000x3000 against
                // 1000x1000: 1500 and 2000 both exceed the target, giving 2; then 750 does not, so
                // 2 is returned.
                if (height > reqHeight || width > reqWidth) {

                    // Double inSampleSize while both scaled height and width are still
                    // larger than the requested height and width.
                    while ((height / 2 / inSampleSize) > reqHeight
                            && (width / 2 / inSampleSize) > reqWidth) {
                        inSampleSize *= 2;
                    }
                }
            }
        }

        return inSampleSize;
    }

    /**
     * The download runs on a new thread, and the method waits for it to finish.
     */
    public static Bitmap loadUrlBitmap(final String urlString){
        // A one-slot array lets the worker thread hand the decoded bitmap back to this method.
        final Bitmap[] bm = new Bitmap[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread at once, leaving the result null.
                    return;
                }
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // Decode failure or any IOException leaves the slot null, and the connection
                    // is released in finally either way.
                    bm[0] = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        });
        t.start();
        try {
            // The caller blocks until the download ends. If it is interrupted, the interrupt flag
            // is set again and whatever the slot holds at that moment, possibly null, is returned.
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The array slot is read after the thread has finished writing to it.
        return bm[0];
    }


}
