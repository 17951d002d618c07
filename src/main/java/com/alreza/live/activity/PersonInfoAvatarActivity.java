/*
 * Lets the user take or pick a photo, crops it square, compresses it to JPEG and uploads it as the
 * avatar, then closes the page. onCreate shows the picker dialog and fixes the cache file every
 * crop writes to. Taking a photo asks for the camera permission and, once it is granted, starts
 * capture into a new file held in pendingCaptureUri. Choosing from the gallery clears that field.
 * The photo callback starts the crop, and the crop result comes back through onActivityResult.
 * There it is decoded and handed to AvatarRequest, and UploadCallback's dismissal of its progress
 * dialog finishes the activity.
 */
package com.alreza.live.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alreza.live.activity.show.BaseShowActivity;
import com.alreza.live.base.utils.FileUtils;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.dialog.GetPhotoDialog;
import com.jph.takephoto.model.e;
import com.qiniu.AvatarRequest;
import com.qiniu.ShowPrizeTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心头像裁切页
 */
public class PersonInfoAvatarActivity extends BaseShowActivity {

    /**
     * Filled with user id, URI hash and current millis; e.g. uid 42, hash -7, time 5000 give
     * "show_42_-7_5000", so a negative hash puts a minus sign in the key.
     */
    private static final String UPLOAD_KEY_FORMAT = "show_%s_%s_%s";
    /**
     * With millis 5000 this yields "cropImage_5000.jpg" in the app cache directory.
     */
    private static final String CROP_FILE_FORMAT = "cropImage_%s.jpg";

    private String cropFileName;
    /**
     * Non-null only after a camera capture has started; the photo callback prefers it over the
     * result's own path, so the gallery flow must clear it.
     */
    private Uri pendingCaptureUri;
    private Uri cropOutputUri;

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonInfoAvatarActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before cropOutputUri is set; its callbacks run only after onCreate
        // returns, so the crop target always exists before a crop starts.
        showPickerDialog();
        cropFileName = String.format(CROP_FILE_FORMAT, System.currentTimeMillis());
        cropOutputUri = Uri.fromFile(new File(getCacheDir(), cropFileName));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void showPickerDialog() {
        GetPhotoDialog dialog = new GetPhotoDialog(this);
        dialog.setActionListener(new GetPhotoDialog.PhotoActionListener() {
            @Override
            public void onTake() {
                requestCameraPermission();
            }

            @Override
            public void onChoose() {
                // Choosing from the gallery skips the permission request entirely.
                cancelCapture();
            }

            @Override
            public void onCancel() {
                // The dialog is the page's only content, so cancelling it closes the page.
                finish();
            }
        });
        dialog.show();
    }

    private void requestCameraPermission() {
        checkPermissions(new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onPermissionsResult(boolean result, String[] allGranted, String[] hasDenied) {
        super.onPermissionsResult(result, allGranted, hasDenied);
        if (result) {
            startCapture();
        } else {
            // On denial only a toast appears and the page stays open.
            Toast.makeText(this, R.string.show_tack_picture_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void startCapture() {
        com.jph.takephoto.a.a holder = getTakePhoto();
        holder.a(null, false);
        // Stored before being handed on, so the photo callback crops the exact file the camera
        // wrote.
        pendingCaptureUri = createCaptureUri();
        holder.a(pendingCaptureUri);
    }

    private void cancelCapture() {
        // Cleared first, so the photo callback falls back to the path carried in its result.
        pendingCaptureUri = null;
        com.jph.takephoto.a.a holder = getTakePhoto();
        holder.a(null, false);
        holder.b();
    }

    private Uri createCaptureUri() {
        // Named from the current millis, e.g. "5000.jpg", inside the app's external Pictures
        // directory.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        FileUtils.ensureFile(file);
        return Uri.fromFile(file);
    }

    public void startCrop(Uri uri) {
        // cropOutputUri was fixed in onCreate, so every crop started from this page writes to the
        // same cache file.
        com.kevin.crop.c crop = com.kevin.crop.c.a(uri, cropOutputUri)
                .a(com.alreza.live.activity.CropActivity.class).a(1f, 1f);

        Intent intent = crop.a((Context) this);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        crop.a(this);
    }

    @Override
    public void onAddImageFailed() {
        // Both failure callbacks show the same toast and leave the page open.
        Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTakeFailed(e result, String msg) {
        Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTakeSuccess(e result) {
        // After a camera capture the stored URI wins; after a gallery pick it is null and the
        // result's original path is used.
        Uri uri = pendingCaptureUri != null ? pendingCaptureUri
                : Uri.fromFile((new File(result.b().getOriginalPath())));
        startCrop(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success only request 69 is handled; a cancel or result code 96 closes the page, and
        // any other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // crop result
                case 69:
                    handleCropResult(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        } else if (resultCode == 96) {
            finish();
        }
    }

    private void handleCropResult(Intent result) {
        Uri resultUri = com.kevin.crop.c.a(result);
        if (resultUri != null) {
            Bitmap bitmap = null;
            try {
                // If decoding throws, bitmap stays null and uploadCroppedImage then does nothing.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
                finish();
            } catch (IOException e) {
                Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
            uploadCroppedImage(resultUri, bitmap);
        }
    }

    private void uploadCroppedImage(Uri fromUri, Bitmap resultBitmap) {
        if (resultBitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 80; these bytes are the upload payload, while url and size carry the cropped
            // file path and the decoded pixel dimensions.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

            List<ShowPrizeTask.PictureInfo> picList = new ArrayList<>();
            ShowPrizeTask.PictureInfo pictureInfo = new ShowPrizeTask.PictureInfo();
            pictureInfo.url = fromUri.getPath();
            pictureInfo.data = outputStream.toByteArray();
            pictureInfo.size = new int[2];
            pictureInfo.size[0] = resultBitmap.getWidth();
            pictureInfo.size[1] = resultBitmap.getHeight();
            String uid = String.valueOf(UserInfoManager.getInstance().getUserInfo().getId());
            String sHash = String.valueOf(fromUri.hashCode());
            long time = System.currentTimeMillis();
            pictureInfo.key = String.format(UPLOAD_KEY_FORMAT, uid, sHash, time);
            picList.add(pictureInfo);

            new AvatarRequest().execute(this, picList, new UploadCallback());
        }
    }

    /**
     * onStart must run before onSuccess or onFail, since both dismiss the dialog it creates. The
     * dismiss listener finishes the activity, so the page closes whether the upload succeeds or
     * fails.
     */
    private class UploadCallback implements ShowPrizeTask.UpdateCallback {

        private ProgressDialog progressDialog;

        @Override
        public void onStart() {
            progressDialog = new ProgressDialog(PersonInfoAvatarActivity.this);
            progressDialog.setMessage(getString(R.string.show_content_uploading));
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }

        @Override
        public void onSuccess() {
            progressDialog.dismiss();
        }

        @Override
        public void onFail() {
            progressDialog.dismiss();
        }
    }

}
