/*
 * Runs the same publishing flow as ShowPrizeTask as a single RxJava chain with blocking uploads.
 * It fetches upload credentials, prepares and uploads local pictures one at a time on an IO
 * thread, then creates or updates the post and reports to UpdateCallback on the main thread.
 * cancel() both sets a flag checked by the upload loop and unsubscribes the chain. The caller's
 * PictureInfo objects are changed in place and gain data, path, key and url.
 */
package com.qiniu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alreza.live.base.util.IoUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.util.ImageUtils;
import com.file.path.utils.FileUtils;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShowRequest {
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 1920;
    private static final int COMPRESS = 50;

    private static final String KEY_FORMAT = "show_%s_%s_%s";

    /**
     * Kept so cancel() can unsubscribe; it is replaced on each execute call.
     */
    private Subscription mSubscription;
    /**
     * Read by syncUpload on an IO thread, so volatile makes a cancel from another thread visible
     * there.
     */
    private volatile boolean mCancel = false;

    /**
     * Unsubscribing stops delivery to the observer, so no onFail or onSuccess follows. The flag is
     * checked by syncUpload before each picture.
     */
    public void cancel() {
        mCancel = true;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * 发晒单请求, 如果新增图片先上传到七牛再提交
     */
    public void execute(final Context context, final long orderId, final int showId,
                        final List<ShowPrizeTask.PictureInfo> pictureInfos,
                        final ShowPrizeTask.UpdateCallback callback,
                        final String title, final String content) {
        // The token request runs on an IO thread. doOnSubscribe follows the later subscribeOn, so
        // onStart fires on the main thread before the request starts.
        mSubscription = ApiProvider.getService(VipLotteryApi.class).getQiniuToken()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Func1<BaseResponse<UploadAccount>, List<ShowPrizeTask.PictureInfo>>() {
                    @Override
                    public List<ShowPrizeTask.PictureInfo> call(BaseResponse<UploadAccount> response) {
                        UserInfo user = UserInfoManager.getInstance().getUserInfo();
                        List<ShowPrizeTask.PictureInfo> infos;
                        if (user == null) {
                            infos = new ArrayList<>(0);
                        } else {
                            List<ShowPrizeTask.PictureInfo> preparedInfos = prepareUploadPicture(
                                    context, String.valueOf(user.getId()), pictureInfos);
                            UploadAccount uploadAccount = response.getData();
                            infos = syncUpload(uploadAccount.token,
                                    uploadAccount.domain, preparedInfos);
                        }
                        return infos;
                    }
                })
                .flatMap(new Func1<List<ShowPrizeTask.PictureInfo>, Observable<BaseResponse<Empty>>>() {
                    @Override
                    public Observable<BaseResponse<Empty>> call(List<ShowPrizeTask.PictureInfo> infos) {
                        Observable<BaseResponse<Empty>> observable = null;
                        if (infos != null && !infos.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            for (ShowPrizeTask.PictureInfo info : infos) {
                                // Joins every picture's URL in order; for example, a and b become
                                // "a,b".
                                sb.append(info.url).append(",");
                            }
                            String urls = null;
                            if (sb.length() > 0) {
                                urls = sb.substring(0, sb.length() - 1);
                            }
                            // If neither id is positive, the observable is null and the chain
                            // completes with no result, so onCompleted reports onFail.
                            if (orderId > 0) {
                                observable = ApiProvider.getService(VipLotteryApi.class).submitShow(title,
                                        content, urls, orderId);
                            } else if (showId > 0) {
                                observable = ApiProvider.getService(VipLotteryApi.class).updateShow(showId, title, content, urls);
                            }
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Empty>>() {
                    // Records whether a result reached onNext, so onCompleted reports failure only
                    // when the chain ended without one.
                    private boolean mDelivered = false;

                    @Override
                    public void onCompleted() {
                        // 结果已在 onNext 中回调
                        if (!mDelivered && callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<Empty> emptyBaseResponse) {
                        mDelivered = true;
                        if (callback != null) {
                            // As in ShowPrizeTask, a body that is present but not successful
                            // still counts as failure.
                            if (emptyBaseResponse != null && emptyBaseResponse.isSuccess()) {
                                callback.onSuccess();
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Uploads pictures one at a time on the calling thread, blocking on each, and skips pictures
     * that already have a URL. A cancellation or any failed upload returns an empty list, but
     * pictures uploaded before that keep their new url. For example, if the second of three
     * pictures fails, the first gains a url, the loop stops, and an empty list is returned.
     */
    private List<ShowPrizeTask.PictureInfo> syncUpload(String token, String host, List<ShowPrizeTask.PictureInfo> infos) {
        ResponseInfo responseInfo;
        boolean fail = false;
        QiniuHelper helper = QiniuHelper.getInstance();
        for (ShowPrizeTask.PictureInfo info : infos) {
            if (mCancel) {
                infos = new ArrayList<>(0);
                break;
            }
            if (!TextUtils.isEmpty(info.url)) {
                continue;
            }
            responseInfo = null;
            if (info.data != null) {
                responseInfo = helper.syncUpload(token, info.data, info.key);
            } else if (!TextUtils.isEmpty(info.path)) {
                responseInfo = helper.syncUpload(token, info.path, info.key);
            }
            // A picture with neither data nor path gives a null response and fails the whole
            // batch, as does a response that is not OK.
            if (responseInfo == null || !responseInfo.isOK()) {
                fail = true;
            }
            if (fail) {
                infos = new ArrayList<>(0);
                break;
            }
            // The URL is the domain followed directly by the key.
            info.url = host + info.key;
        }
        return infos;
    }

    /**
     * For each picture with no URL and a local uri, it compresses the image to JPEG within
     * 1080x1920 at quality 50, resolves the file path as a fallback, and assigns a key if none is
     * set. The same list is returned with every entry, including pictures that were already
     * uploaded.
     */
    private List<ShowPrizeTask.PictureInfo> prepareUploadPicture(Context context, String userId, List<ShowPrizeTask.PictureInfo> pictureInfos) {
        Bitmap bitmap;
        ByteArrayOutputStream baos;
        for (ShowPrizeTask.PictureInfo info : pictureInfos) {
            if (TextUtils.isEmpty(info.url) && info.uri != null) {
                if (info.data == null) {
                    bitmap = ImageUtils.decodeSampledUri(context, info.uri, MAX_WIDTH, MAX_HEIGHT);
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
                            // Recycled in every case; if compression failed, data stays null and
                            // the path is used instead.
                            bitmap.recycle();
                        }
                    }
                }
                if (TextUtils.isEmpty(info.path)) {
                    info.path = FileUtils.getPath(context, info.uri);
                }
                if (TextUtils.isEmpty(info.key)) {
                    info.key = String.format(KEY_FORMAT, userId,
                            info.uri.hashCode(), System.currentTimeMillis());
                }
            }
        }
        return pictureInfos;
    }
}
