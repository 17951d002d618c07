// Stand-in for TakePhoto (not served): the TakePhoto interface; results come to its TakeResultListener from onActivityResult.
package com.jph.takephoto.a;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.e;

public interface a {
    /** onEnableCompress */
    void a(CompressConfig config, boolean showCompressDialog);

    /** onPickFromCapture */
    void a(Uri outPutUri);

    /** onPickFromGallery */
    void b();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(e result);

        void takeFail(e result, String msg);

        void takeCancel();
    }
}
