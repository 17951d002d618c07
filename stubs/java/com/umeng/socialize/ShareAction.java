// Stand-in for Umeng Share (not served): the share goes to the first listed platform; no platform app can be reached here, so it ends in onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private final Activity mActivity;
    private ShareContent mContent;
    private SHARE_MEDIA[] mDisplayList;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setShareContent(ShareContent content) {
        mContent = content;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform = mDisplayList[0];
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStart(platform);
                    mListener.onError(platform, new IllegalStateException("cannot share to " + platform + ": its app is not available"));
                }
            }
        });
    }
}
