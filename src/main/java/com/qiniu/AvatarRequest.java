/*
 * Uploads a list of pictures to Qiniu cloud storage and then saves their URLs as the user's avatar
 * on the server. execute() runs one Rx chain: fetch an upload token, upload every picture
 * synchronously on an IO thread, send the comma-joined URLs in an account update, then report to
 * the UpdateCallback on the main thread. cancel() stops the chain in two ways: it sets a volatile
 * flag that the upload loop checks, and it unsubscribes the stored Subscription.
 * prepareUploadPicture turns content URIs into compressed JPEG bytes, a file path and an object
 * key before upload.
 */
package com.qiniu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alreza.live.base.util.IoUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.data.subscriber.HttpErrorSubscriber;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.util.ImageUtils;
import com.media.picture.util.PictureUtils;
import com.qiniu.ShowPrizeTask.PictureInfo;
import com.qiniu.ShowPrizeTask.UpdateCallback;
import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class AvatarRequest {
    /**
     * Object key pattern of user id, URI hash code and current millis; for example "42", 7 and
     * 1000 give "show_42_7_1000".
     */
    private static final String KEY_FORMAT = "show_%s_%s_%s";

    /**
     * Size limits handed to ImageUtils.decodeSampledUri when a picture is decoded from its URI.
     */
    private static final int MAX_WIDTH  = 1080;
    private static final int MAX_HEIGHT = 1920;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int COMPRESS   = 50;

    /**
     * Set by execute() so cancel() can unsubscribe; calling cancel() before execute() only sets
     * the flag.
     */
    private Subscription mSubscription;
    /**
     * Volatile because cancel() may run on the main thread while syncUpload reads the flag on an
     * IO thread.
     */
    private volatile boolean mCancel = false;

    /**
     * Sets the flag first, so an upload loop that is already running stops at its next picture
     * even if unsubscribing does not interrupt it.
     */
    public void cancel() {
        mCancel = true;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Callback methods are reached on the main thread. onStart comes first, then exactly one of
     * onSuccess or onFail in the paths handled below.
     */
    public void execute(final Context context, final List<PictureInfo> pictures, final UpdateCallback callback) {
        // One-element array so the anonymous flatMap and subscriber can share the joined URL
        // string, since captured locals must be effectively final.
        final String[] images = new String[1];
        // The first subscribeOn(io) runs the token request on IO. The later
        // subscribeOn(mainThread) decides where doOnSubscribe fires, so onStart runs on the main
        // thread.
        mSubscription = ApiProvider.getService(VipLotteryApi.class)
                                   .getQiniuToken()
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
                                   .map(new Func1<BaseResponse<UploadAccount>, List<PictureInfo>>() {
                                       @Override
                                       public List<PictureInfo> call(BaseResponse<UploadAccount> response) {
                                           List<PictureInfo> failPics;
                                           // With no logged-in user nothing is uploaded and an
                                           // empty list is passed on.
                                           if (UserInfoManager.getInstance().getUserInfo() == null) {
                                               failPics = new ArrayList<>(0);
                                           } else {
                                               UploadAccount account = response.getData();
                                               // Returns the same list with each url filled in when
                                               // every upload succeeds, or an empty list on any
                                               // failure or cancel.
                                               failPics = syncUpload(account.token, account.domain, pictures);
                                           }
                                           return failPics;
                                       }
                                   })
                                   .flatMap(new Func1<List<PictureInfo>, Observable<BaseResponse<Empty>>>() {
                                       @Override
                                       public Observable<BaseResponse<Empty>> call(List<PictureInfo> failPics) {
                                           Observable<BaseResponse<Empty>> observable = null;
                                           // Only a non-empty list, meaning all pictures were
                                           // uploaded, leads to the account update request.
                                           if (failPics != null && !failPics.isEmpty()) {
                                               StringBuilder builder = new StringBuilder();
                                               for (PictureInfo info : failPics) {
                                                   builder.append(info.url).append(",");
                                               }

                                               // Drops the trailing comma; URLs U1 and U2 become
                                               // "U1,U2".
                                               images[0] = builder.length() > 0 ? builder.substring(0,
                                                       builder.length() - 1) : null;
                                               Map<String, String> paramsMap = new HashMap<>();
                                               // The joined string becomes the avatar value, so
                                               // several pictures give one comma-separated avatar
                                               // field.
                                               paramsMap.put("avatar", images[0]);
                                               observable = ApiProvider.getService(VipLotteryApi.class)
                                                                       .updateAccount(paramsMap);
                                           }
                                           return observable;
                                       }
                                   })
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new HttpErrorSubscriber<BaseResponse<Empty>>() {
                                       // Records whether onNext ran, so onCompleted can tell a
                                       // finished update from a stream that ended with no
                                       // response.
                                       private boolean mDelivered = false;

                                       @Override
                                       public void onCompleted() {
                                           // A stream that completes without emitting still
                                           // reports failure, so the caller always hears an
                                           // outcome.
                                           if (!mDelivered && callback != null) {
                                               callback.onFail();
                                           }
                                       }

                                       @Override
                                       public void onNext(BaseResponse<Empty> response) {
                                           mDelivered = true;
                                           if (callback != null) {
                                               // On success the avatar is changed and saved locally
                                               // too, so the stored user info matches the server.
                                               if (response != null && response.isSuccess()) {
                                                   UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                                   userInfo.setAvatar(images[0]);
                                                   UserInfoManager.getInstance().saveUserInfo(userInfo);
                                                   // Posts a FlagPair(false) event to EventBus
                                                   // subscribers before the callback is told of
                                                   // success.
                                                   EventBus.getDefault().post(new FlagPair(false));
                                                   callback.onSuccess();
                                               } else {
                                                   callback.onFail();
                                               }
                                           }
                                       }

                                       @Override
                                       public void onError(Throwable e, CommonHttpException ex) {
                                           // A toast appears only when the HTTP exception carries
                                           // a non-empty message; onFail is called either way.
                                           if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                                               ToastUtils.show(context, ex.getMessage());
                                           }
                                           if (callback != null) {
                                               callback.onFail();
                                           }
                                       }
                                   });
    }

    /**
     * Uploads the pictures one at a time on the calling thread and stops at the first problem. It
     * returns the input list with urls set, or a new empty list if it was cancelled or any upload
     * failed.
     */
    private List<PictureInfo> syncUpload(String token, String domain, List<PictureInfo> pictures) {
        final QiniuHelper helper = QiniuHelper.getInstance();
        for (PictureInfo iter : pictures) {
            // Checked before each picture, so a cancel stops the loop before the next upload
            // starts.
            if (mCancel) {
                pictures = new ArrayList<>(0);
                break;
            }

            ResponseInfo info = null;
            // In-memory bytes win over a file path; a picture with neither leaves info null and
            // fails the whole batch.
            if (iter.data != null) {
                info = helper.syncUpload(token, iter.data, iter.key);
            } else if (!TextUtils.isEmpty(iter.path)) {
                info = helper.syncUpload(token, iter.path, iter.key);
            }
            // A null ResponseInfo, or one that is not OK, counts as failure here.
            if (info == null || !info.isOK()) {
                pictures = new ArrayList<>(0);
                break;
            } else {
                // The public URL is the domain string joined directly to the key, for example "D/"
                // plus "show_1_2_3" gives "D/show_1_2_3".
                iter.url = domain + iter.key;
            }
        }
        return pictures;
    }

    /**
     * Fills in the upload data of each picture in place and returns the same list.
     */
    private List<PictureInfo> prepareUploadPicture(Context context, String userId, List<PictureInfo> data) {
        for (PictureInfo info : data) {
            // Pictures that already have a URL, or have no URI to read from, are left untouched.
            if (!TextUtils.isEmpty(info.url) || info.uri == null) {
                continue;
            }

            if (info.data == null) {
                // Decodes a sampled bitmap with the size limits, so a large photo is not loaded at
                // full resolution.
                Bitmap bitmap = ImageUtils.decodeSampledUri(context, info.uri, MAX_WIDTH, MAX_HEIGHT);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        // Compresses to JPEG at quality 50 and keeps the bytes, which syncUpload
                        // then prefers over the file path.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS, baos);
                        info.data = baos.toByteArray();
                        // Stored as {width, height}, the same order that
                        // QiniuHelper.calculateWatermarkWs reads from a size array.
                        info.size = new int[2];
                        info.size[0] = bitmap.getWidth();
                        info.size[1] = bitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.close(baos);
                        // The bytes have already been copied out, so the bitmap can be recycled
                        // here; this also runs when compression throws.
                        bitmap.recycle();
                    }
                }
            }

            if (TextUtils.isEmpty(info.path)) {
                // Looks up a file path from media metadata when none is set, so the path upload
                // can still be used.
                info.path = PictureUtils.getFilePathInMetaData(context, info.uri);
            }
            if (TextUtils.isEmpty(info.key)) {
                // A new key is made only when none exists, so keys chosen by the caller are kept.
                info.key = String.format(KEY_FORMAT, userId, info.uri.hashCode(), System.currentTimeMillis());
            }
        }
        return data;
    }
}
