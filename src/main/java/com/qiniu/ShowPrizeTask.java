/*
 * Publishes a show post in stages across the background and UI threads. The background step loads
 * the current user and upload credentials, shrinks each local picture that has no URL yet into
 * JPEG bytes, and gives it an upload key. The UI step then uploads those pictures, and once every
 * upload has reported back, SubmitShowTask sends the title, content and comma-joined URLs.
 * mPictureMap links each upload key to its PictureInfo, so completion callbacks can set the URL
 * and onCancelled can stop each upload. UpdateCallback hears onStart first and later onFail or
 * onSuccess, and the picture bytes are dropped before either.
 */
package com.qiniu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.alreza.live.base.util.IoUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.util.ImageUtils;
import com.file.path.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@Deprecated
public class ShowPrizeTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Upload key template, filled with the user id, the URI's hash code and the current time in
     * milliseconds, giving show_<id>_<hash>_<millis>.
     */
    private static final String KEY_FORMAT = "show_%s_%s_%s";
    /**
     * Bounds passed to ImageUtils.decodeSampledUri, plus the JPEG quality (0–100) used for
     * re-encoding.
     */
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 1920;
    private static final int COMPRESS = 50;

    private Context mContext;

    private String mTitle;
    private String mContent;
    private int mShowId;
    private long mOrderId;
    /**
     * mPictureInfos holds every picture of the post in order, which is the order of the final URL
     * list; mUploadPictureInfos is the subset that still needs uploading; mPictureMap indexes that
     * subset by upload key.
     */
    private List<PictureInfo> mPictureInfos;
    private List<PictureInfo> mUploadPictureInfos;
    private Map<String, PictureInfo> mPictureMap;

    /**
     * Kept so onCancelled can also stop the submit step.
     */
    private SubmitShowTask mSubmitShowTask;
    private UpdateCallback mCallback;

    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after it.
     */
    private UserInfo mUserInfo;
    private UploadAccount mUploadAccount;

    public ShowPrizeTask(Context context, long orderId, int showId, List<PictureInfo> pictureInfos,
                         UpdateCallback callback, String title, String content) {
        mContext = context;
        mShowId = showId;
        mOrderId = orderId;
        mPictureInfos = pictureInfos;
        mCallback = callback;
        mTitle = title;
        mContent = content;
        mPictureMap = new HashMap<>();
        mUploadPictureInfos = new ArrayList<>();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        QiniuHelper helper = QiniuHelper.getInstance();
        for (String key : mPictureMap.keySet()) {
            helper.cancelUpload(key);
        }
        if (mSubmitShowTask != null) {
            mSubmitShowTask.cancel(true);
        }
    }

    @Override
    protected void onPreExecute() {
        notifyStart();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        mUserInfo = UserInfoManager.getInstance().getUserInfo();
        // No key can be built without a user, so the task stops here; onPostExecute turns false
        // into notifyFail.
        if (mUserInfo == null) {
            return false;
        }

        mUploadAccount = QiniuHelper.getUploadInfo(mUserInfo);
        // 没有可用的上传域名或凭证
        if (mUploadAccount == null
                || TextUtils.isEmpty(mUploadAccount.domain)
                || TextUtils.isEmpty(mUploadAccount.token)) {
            return false;
        }

        // Pictures that already have a URL are not uploaded again, but they still appear in the
        // submitted URL list.
        for (PictureInfo info : mPictureInfos) {
            // 只上传还没有地址的本地图片
            if (TextUtils.isEmpty(info.url) && info.uri != null) {
                mUploadPictureInfos.add(info);
            }
        }

        Bitmap bitmap;
        ByteArrayOutputStream baos;

        for (PictureInfo info : mUploadPictureInfos) {
            // Pictures that already carry bytes are not decoded again.
            if (info.data == null) {
                // The decoded bitmap fits within 1080x1920 and is re-encoded as JPEG at quality
                // 50, so size records the decoded width and height, not the original's. If
                // decoding returns null, data stays null and the upload falls back to the file
                // path.
                bitmap = ImageUtils.decodeSampledUri(mContext, info.uri, MAX_WIDTH, MAX_HEIGHT);
                if (bitmap != null) {
                    baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS, baos);
                        info.data = baos.toByteArray();
                        info.size = new int[2];
                        info.size[0] = bitmap.getWidth();
                        info.size[1] = bitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(baos);
                        // Recycled whether or not compression succeeded, since only the bytes are
                        // kept.
                        bitmap.recycle();
                    }
                }
            }
            // The path is the upload source whenever data is still null.
            if (TextUtils.isEmpty(info.path)) {
                info.path = FileUtils.getPath(mContext, info.uri);
            }
            // An existing key is kept, so a PictureInfo that is passed in again keeps the same
            // upload key.
            if (TextUtils.isEmpty(info.key)) {
                info.key = String.format(KEY_FORMAT, mUserInfo.getId(),
                        info.uri.hashCode(), System.currentTimeMillis());
            }
            // Registered for the URL lookup in UploadPictureCallback and for the cancel loop in
            // onCancelled.
            mPictureMap.put(info.key, info);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the UI thread. With nothing to upload it goes straight to submission; otherwise
        // the callback counts down from the number of pictures being uploaded.
        if (aBoolean) {
            int count = mUploadPictureInfos.size();
            if (count > 0) {
                UploadPictureCallback callback = new UploadPictureCallback(count, mUploadAccount.domain);
                uploadPictures(mUploadAccount.token, mUploadPictureInfos, callback);
            } else {
                mSubmitShowTask = new SubmitShowTask();
                mSubmitShowTask.execute();
            }
        } else {
            notifyFail();
        }
    }

    private void notifyStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @UiThread
    private void notifyFail() {
        freeData();
        if (mCallback != null) {
            mCallback.onFail();
        }
    }

    @UiThread
    private void notifySuccess() {
        freeData();
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    /**
     * 释放图片以节约内存
     */
    @UiThread
    private void freeData() {
        for (PictureInfo info : mUploadPictureInfos) {
            info.data = null;
        }
    }

    /**
     * A picture with neither data nor path is not uploaded and is reported to the callback as
     * failed.
     */
    private void uploadPictures(String token, List<PictureInfo> pictureInfos,
                                QiniuHelper.UploadCallback callback) {
        // Bytes are preferred, and the path is used only when decoding produced none. The
        // immediate onComplete for a picture with neither keeps the callback's countdown equal to
        // the number of pictures.
        QiniuHelper instance = QiniuHelper.getInstance();
        for (PictureInfo info : pictureInfos) {
            if (info.data != null) {
                instance.upload(token, info.data, info.key, callback);
            } else if (!TextUtils.isEmpty(info.path)) {
                instance.upload(token, info.path, info.key, callback);
            } else {
                callback.onComplete(info.key, false);
            }
        }
    }

    /**
     * Per-picture state shared with the caller and changed in place: uri is the local source, data
     * the compressed JPEG, size its width and height, key the upload key, and url the remote
     * address once the picture is uploaded.
     */
    public static class PictureInfo {
        public Uri uri;
        //原图的本地地址
        public String path;
        public byte[] data;
        public Bitmap bitmap;
        public int[] size;
        public String url;
        public String key;
    }

    /**
     * Counts down the outstanding uploads; the last report either fails the post, if any upload
     * failed, or starts SubmitShowTask. Example: three uploads with one failure end with
     * mUploadCount at 0 and mFailedCount at 1, so onFail is called.
     */
    public class UploadPictureCallback implements QiniuHelper.UploadCallback {
        private String mHost;
        private int mUploadCount;
        private int mFailedCount;

        public UploadPictureCallback(int uploadCount, String host) {
            mHost = host;
            mUploadCount = uploadCount;
        }

        @Override
        public void onProgressChanged(String key, double percent) {
            Logger.debug("uploadPictures", "progress = %s", percent);
        }

        @Override
        public void onComplete(String key, boolean success) {
            Logger.debug("uploadPictures", "key = %s, result = %s", key, success);
            // After cancellation, reports are ignored, so neither the countdown nor the callback
            // moves on.
            if (ShowPrizeTask.this.isCancelled()) {
                return;
            }
            if (success) {
                PictureInfo info = mPictureMap.get(key);
                //这里直接拼接地址
                info.url = mHost + key;
                Logger.debug("uploadPictures", "url = %s", info.url);
                Logger.debug("uploadPictures", "url with watermark = %s", info.url);
            } else {
                mFailedCount++;
            }
            mUploadCount--;
            if (mUploadCount == 0) {
                if (mFailedCount > 0) {
                    //有上传失败的
                    notifyFail();
                } else {
                    //全部图片成功
                    mSubmitShowTask = new SubmitShowTask();
                    mSubmitShowTask.execute();
                }
            }
        }
    }

    /**
     * Sends the post with the URL of every picture in mPictureInfos, including pictures that
     * already had one, and reports the result.
     */
    public class SubmitShowTask extends AsyncTask<Void, Void, BaseResponse> {
        private Call<BaseResponse<Empty>> call;

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse response;
            // For example, URLs a and b become "a,b"; with no pictures, urls stays null.
            StringBuilder sb = new StringBuilder();
            for (PictureInfo info : mPictureInfos) {
                String fullUrl = info.url;
                sb.append(fullUrl).append(",");
            }
            String urls = null;
            if (sb.length() > 0) {
                urls = sb.substring(0, sb.length() - 1);
            }
            try {
                // A positive order id creates a new post; otherwise a positive show id edits an
                // existing one. If neither is positive, call stays null, the execute line throws,
                // and the catch turns this into a null response and so a failure.
                if (mOrderId > 0) {
                    call = ApiProvider.getInstance().submitShowOrder(mTitle, mContent, urls, mOrderId);
                } else if (mShowId > 0) {
                    // 修改发表
                    call = ApiProvider.getInstance().updateShow(mShowId, mTitle, mContent, urls);
                }
                // Runs the Retrofit call synchronously on the background thread; only the body is
                // kept, so an unsuccessful HTTP response also yields null.
                response = call.execute().body();
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseResponse baseResponse) {
            // A null body or one whose own success flag is not set counts as failure.
            if (ShowPrizeTask.this.isCancelled()) {
                return;
            }
            if (baseResponse == null || !baseResponse.isSuccess()) {
                notifyFail();
            } else {
                notifySuccess();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * Progress notifications for a post: onStart before any work, then onFail or onSuccess when
     * the post ends.
     */
    public interface UpdateCallback {

        void onStart();

        void onFail();

        void onSuccess();
    }
}
