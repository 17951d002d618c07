// Stand-in for Umeng Share (not served): open() shows a share board listing the platforms. A picked
// platform whose app is not installed ends in onError; otherwise that app's share screen is opened and
// its result (forwarded through UMShareAPI.onActivityResult) ends in onResult or onCancel. Closing the
// board shares nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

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
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].name();
        }
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(mDisplayList[which]);
            }
        }).show();
    }

    private void share(SHARE_MEDIA platform) {
        UMShareAPI api = UMShareAPI.get(mActivity);
        if (mListener != null) {
            mListener.onStart(platform);
        }
        if (!api.isInstall(mActivity, platform)) {
            if (mListener != null) {
                mListener.onError(platform, new IllegalStateException("cannot share to " + platform + ": its app is not installed"));
            }
            return;
        }
        api.awaitResult(platform, mListener);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(UMShareAPI.packageOf(platform));
        mActivity.startActivityForResult(intent, UMShareAPI.REQUEST_SHARE);
    }
}
