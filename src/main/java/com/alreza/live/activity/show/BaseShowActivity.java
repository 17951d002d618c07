/*
 * Gives subclasses a lazily built TakePhotoImpl whose listener forwards success, failure and
 * cancel to three abstract hooks. Activity results are passed to it through onActivityResult
 * before the normal handling.
 */
package com.alreza.live.activity.show;

import android.content.Intent;

import com.alreza.live.base.BaseActivity;
import com.jph.takephoto.a.TakePhotoImpl;
import com.jph.takephoto.a.a;
import com.jph.takephoto.model.e;

/**
 * A page that takes or picks photos through TakePhoto; the outcome comes to the onTake* hooks.
 */
public abstract class BaseShowActivity extends BaseActivity {

    private a takePhoto;

    public a getTakePhoto() {
        // The instance is built on first use and reused, so every call shares one instance and one
        // listener.
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, new a.TakeResultListener() {
                @Override
                public void takeSuccess(e result) {
                    onTakeSuccess(result);
                }

                @Override
                public void takeFail(e result, String msg) {
                    onTakeFailed(result, msg);
                }

                @Override
                public void takeCancel() {
                    // A cancel goes to onAddImageFailed, not onTakeFailed, and carries no result
                    // or message.
                    onAddImageFailed();
                }
            });
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to it first, whatever the request code, and then to the normal
        // handling.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void onTakeSuccess(e result);

    public abstract void onTakeFailed(e result, String msg);

    /** the take was cancelled */
    public abstract void onAddImageFailed();
}
