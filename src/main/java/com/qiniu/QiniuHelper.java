/*
 * Wraps the Qiniu UploadManager in a process-wide singleton that offers blocking uploads and
 * asynchronous uploads you can cancel, plus static helpers for watermark URLs, URL parsing and
 * Base64 decoding. An asynchronous upload registers a cancellation signal under its key in
 * mUploadCache. The SDK's progress and completion callbacks are posted to the main thread, and
 * they reach the UploadCallback only while that key's entry is present. Completion removes the
 * entry, so progress stops reaching the callback after the upload finishes. Watermark helpers
 * scale the overlay size against the image's width and height and add Qiniu watermark parameters
 * to an image URL.
 */
package com.qiniu;

import com.alreza.live.AppConstants;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.bean.UserInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QiniuHelper {
    /**
     * Watermark image dimensions; only their ratio of 144 to 60 enters the scale math in
     * calculateWatermarkWs.
     */
    private static final int WATERMARK_WIDTH  = 144;
    private static final int WATERMARK_HEIGHT = 60;

    private static final String WATERMARK_IMAGE = AppConstants.url("http://cdn.example/watermark_id.png");

    /**
     * Both methods are invoked on the main thread through mHandler.
     */
    public interface UploadCallback {
        void onComplete(String key, boolean ok);

        void onProgressChanged(String key, double percent);
    }

    /**
     * Chooses which image dimension the watermark percentage is measured against.
     */
    public enum WatermarkScaleType {TO_WIDTH, TO_HEIGHT, TO_LENGTH, TO_SHORT}

    /**
     * Created eagerly when the class loads, so the constructor builds the UploadManager and
     * main-thread Handler once.
     */
    private static QiniuHelper sInstance = new QiniuHelper();

    public static QiniuHelper getInstance() {
        return sInstance;
    }

    /**
     * Maps each in-flight async upload key to its cancel signal. An entry is added in upload() and
     * removed by its completion on the main thread.
     */
    private Map<String, UpCancellationSignalImpl> mUploadCache;
    private UploadManager                         mUploadManager;
    private Handler                               mHandler;

    private QiniuHelper() {
        mUploadCache = new HashMap<>();
        // The host setting points the upload host at the stand-in server; else the SDK's own zone query.
        String upHost = AppConstants.url("https://uc.qbox.me");
        // With a custom host, a FixedZone is built from the URI authority, which is the host plus
        // any port.
        mUploadManager = upHost.equals("https://uc.qbox.me") ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(upHost).getAuthority()})).build());
        // Bound to the main looper so that callbacks arrive on the UI thread whatever thread the
        // SDK uses.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocks until syncPut returns, so call it off the main thread; it skips the cache, so
     * cancelUpload cannot stop it.
     */
    public ResponseInfo syncUpload(String token, byte[] data, String key) {
        return mUploadManager.syncPut(data, key, token, null);
    }

    public ResponseInfo syncUpload(String token, String uploadFilePath, String key) {
        return mUploadManager.syncPut(uploadFilePath, key, token, null);
    }

    /**
     * Only flags the signal that the SDK polls; keys not in the cache are ignored, and the entry
     * stays until completion removes it.
     */
    public void cancelUpload(String key) {
        UpCancellationSignalImpl cancel = mUploadCache.get(key);
        if (cancel != null) {
            cancel.cancel();
        }
    }

    /**
     * Registering before put() means a fast completion already finds its entry; reusing a key
     * replaces the older entry.
     */
    public void upload(String token, byte[] data, final String key, final UploadCallback callback) {
        UpCancellationSignalImpl cancel = new UpCancellationSignalImpl();
        mUploadCache.put(key, cancel);
        mUploadManager.put(data, key, token, createCompletionHandler(callback, cancel),
                new UploadOptions(null, null, false, createUpProgressHandler(callback), cancel));
    }

    private UpCompletionHandler createCompletionHandler(final UploadCallback callback,
            final UpCancellationSignalImpl cancel) {
        return new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, JSONObject response) {
                // Posting to the main thread keeps every cache read and removal on one thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove() lets only one completion per key reach the callback. If the key
                        // was overwritten meanwhile, only the newer upload's completion removes it.
                        if (mUploadCache.get(key) == cancel && mUploadCache.remove(key) != null) {
                            if (callback != null) {
                                callback.onComplete(key, info.isOK());
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Progress is forwarded only while the key is still cached, so progress that arrives after
     * completion is dropped.
     */
    private UpProgressHandler createUpProgressHandler(final UploadCallback callback) {
        return new UpProgressHandler() {
            @Override
            public void progress(final String key, final double percent) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUploadCache.get(key) != null) {
                            if (callback != null) {
                                callback.onProgressChanged(key, percent);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Same flow as the byte-array upload, reading from a file path.
     */
    public void upload(String token, String uploadFilePath, final String key, final UploadCallback callback) {
        UpCancellationSignalImpl cancel = new UpCancellationSignalImpl();
        mUploadCache.put(key, cancel);
        mUploadManager.put(uploadFilePath,
                key,
                token,
                createCompletionHandler(callback, cancel),
                new UploadOptions(null, null, false, createUpProgressHandler(callback), cancel));
    }

    /**
     * Same flow as the byte-array upload, reading from a File.
     */
    public void upload(String token, File file, final String key, final UploadCallback callback) {
        UpCancellationSignalImpl cancel = new UpCancellationSignalImpl();
        mUploadCache.put(key, cancel);
        mUploadManager.put(file, key, token, createCompletionHandler(callback, cancel),
                new UploadOptions(null, null, false, createUpProgressHandler(callback), cancel));
    }

    /**
     * Runs the upload token request synchronously through SyncCall and casts its result, so it
     * must not run on the main thread.
     */
    public static UploadAccount getUploadInfo(UserInfo userInfo) {
        return (UploadAccount) new SyncCall<>(ApiProvider.getInstance().getUploadToken()).execute();
    }

    /**
     * 生成水印的Url
     *
     * @param imageUrl 原图地址
     * @param size     为图片的长宽
     * @param type     水印的缩放类型,分别针对图片的长、宽、长边、短边 (例:TO_WIDTH针对于取图片宽度进行按照百分比缩放)
     * @param percent  为水印的缩放百分比
     */
    public static String addWatermark(String imageUrl, int[] size, WatermarkScaleType type, float percent) {
        // The percentage, adjusted for the image's aspect ratio, becomes the watermark scale
        // parameter.
        float ws = calculateWatermarkWs(size, percent, type);

        WatermarkParamsBuilder builder = new WatermarkParamsBuilder();
        // Builds an image watermark, centred, at dissolve 50, scaled by the computed ws.
        builder.reset();
        return buildWatermarkUrl(imageUrl,
                builder.type(WatermarkParamsBuilder.Type.IMAGE)
                       .value(WATERMARK_IMAGE)
                       .gravity(WatermarkParamsBuilder.Gravity.CENTER)
                       .dissolve(50)
                       .ws(ws)
                       .build());
    }

    /**
     * Returns percent unchanged unless size is a valid {width, height} pair with both values
     * positive. Otherwise it adjusts by the image aspect ratio and the watermark's 144:60 ratio,
     * depending on the scale type.
     */
    private static float calculateWatermarkWs(int[] size, float percent, WatermarkScaleType type) {
        float ws = percent;
        if (size != null && size.length == 2) {
            int width = size[0];
            int height = size[1];
            if (width > 0 && height > 0) {
                if (type == WatermarkScaleType.TO_HEIGHT) {
                    if (height >= width) {
                        // Only portrait or square images change; for example 1080x1920 at 0.1
                        // gives 1920*0.1*144/(1080*60) ≈ 0.427.
                        ws = height * ws * WATERMARK_WIDTH / (width * WATERMARK_HEIGHT);
                    }
                } else if (type == WatermarkScaleType.TO_WIDTH) {
                    if (height <= width) {
                        // Only landscape or square images change; for example 1920x1080 at 0.1
                        // gives 1920*0.1*60/(1080*144) ≈ 0.074.
                        ws = width * ws * WATERMARK_HEIGHT / (height * WATERMARK_WIDTH);
                    }
                } else if (type == WatermarkScaleType.TO_SHORT) {
                    // 短边不缩放
                } else if (type == WatermarkScaleType.TO_LENGTH) {
                    // Uses the TO_WIDTH formula for landscape images and the TO_HEIGHT formula
                    // otherwise, including square images.
                    if (width > height) {
                        ws = width * ws * WATERMARK_HEIGHT / (height * WATERMARK_WIDTH);
                    } else {
                        ws = height * ws * WATERMARK_WIDTH / (width * WATERMARK_HEIGHT);
                    }
                }
            }
        }
        return ws;
    }

    /**
     * Appends "?" plus a watermark mode and all params to the URL. An empty URL or no params
     * returns the input unchanged.
     */
    private static String buildWatermarkUrl(@NonNull String imageUrl, @NonNull String... params) {
        if (!TextUtils.isEmpty(imageUrl) && params != null && params.length >= 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(imageUrl).append("?");
            // Two or more params select mode 3. A single param picks mode 1 or 2 from its prefix,
            // and any other prefix adds no mode.
            if (params.length > 1) {
                builder.append("watermark/3");//多张图片水印
            } else {
                if (params[0].startsWith("/image/")) {
                    builder.append("watermark/1");//单张图片水印
                } else if (params[0].startsWith("/text/")) {
                    builder.append("watermark/2");//文字水印
                }
            }
            for (String param : params) {
                builder.append(param);
            }
            imageUrl = builder.toString();
        }
        return imageUrl;
    }

    public void deleteImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String path = null;
            try {
                // A malformed URL is logged and leaves path null.
                path = new URL(imageUrl).getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
            }
        }
    }

    /**
     * Collects object paths from the URLs; an entry that fails to parse is logged and skipped.
     */
    public static void deleteImages(Context context, List<String> imagesUrl) {
        if (context != null && imagesUrl != null) {
            List<String> paths = new ArrayList<>();
            for (String url : imagesUrl) {
                try {
                    URL img = new URL(url);
                    if (!TextUtils.isEmpty(img.getPath())) {
                        // Drops the leading slash, so the path "/a/b.jpg" becomes "a/b.jpg".
                        String path = img.getPath().substring(1);
                        if (!TextUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            if (!paths.isEmpty()) {
            }
        }
    }

    /**
     * Decodes a URL-safe Base64 string as UTF-8. A NullPointerException during decoding, or an
     * unsupported charset, is logged and gives null.
     */
    public static String UrlDecode(String entryUri) {
        try {
            return new String(UrlSafeBase64.decode(entryUri), "utf-8");
        } catch (NullPointerException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancellation flag polled by the SDK through isCancelled(); one instance is made per async
     * upload.
     */
    private static class UpCancellationSignalImpl implements UpCancellationSignal {
        /**
         * A volatile field. It is written by cancel() and read on the SDK's upload
         * thread.
         */
        private volatile boolean mCancel;

        @Override
        public boolean isCancelled() {
            return mCancel;
        }

        /**
         * One-way switch: once it is set, it is never cleared.
         */
        public void cancel() {
            mCancel = true;
        }
    }
}
