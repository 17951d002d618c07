/*
 * Base screen that sets its layout from getLayoutId and stays registered on the EventBus from
 * onCreate to onDestroy, so a LogoutEvent finishes it. It also wraps runtime permission requests:
 * checkPermissions asks only for what is not yet granted. Both the immediate and the asynchronous
 * outcome reach the one onPermissionsResult hook that subclasses override.
 */
package com.alreza.live.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.base.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 0x100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 means the subclass sets its content itself.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // This pairs with unregister in onDestroy; EventBus rejects registering a class with no
        // @Subscribe method, and onLogout provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The screens that were open close when the account logs out; the login screen opens after. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The event is delivered on the main thread, so finish() runs on the UI thread.
        finish();
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a mismatch between the declared type and the real view fails
        // with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    public void removeContentView(View view) {
        // A view with no parent is left as it is.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Asks for the permissions not yet granted; the outcome arrives in onPermissionsResult.
     */
    public void checkPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When all are already granted, the hook is called at once, synchronously, with the full
        // list as granted.
        if (denied.isEmpty()) {
            onPermissionsResult(true, permissions, new String[0]);
        } else {
            // Only the missing permissions are asked for; with A granted and B not, only B is
            // requested, and the later result lists only B.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // An entry without a matching grant result counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // allGranted is true only when no requested permission was denied.
        onPermissionsResult(denied.isEmpty(), granted.toArray(new String[granted.size()]),
                denied.toArray(new String[denied.size()]));
    }

    /**
     * @param allGranted true when every asked permission is granted
     * @param granted the permissions granted
     * @param denied the permissions refused
     */
    public void onPermissionsResult(boolean allGranted, String[] granted, String[] denied) {
    }
}
