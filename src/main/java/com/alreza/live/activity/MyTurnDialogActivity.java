/*
 * Asks the user, over whatever is on screen, whether to take their turn in a room. The room id
 * comes from the intent, and a later intent replaces it through onNewIntent. Room info is fetched
 * and a non-cancelable ConfirmDialog is shown; a failed fetch still shows the dialog, just without
 * title or image. Confirm opens the live room, while cancel asks WebSocketEventManager to skip the
 * game and marks the local room state idle. Both buttons end in dismissDialog, which always
 * finishes the activity. The isLoading flag blocks the back key while the fetch is in flight.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.data.bean.UserStatus;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.ConfirmDialog;

public class MyTurnDialogActivity extends BaseActivity {

    public static final String EXTRA_ROOM_ID = "room_id";

    private ConfirmDialog confirmDialog;

    private int roomId;
    /**
     * True from the start of a fetch until either callback runs; onBackPressed reads it.
     */
    private boolean isLoading;

    public static Intent createIntent(Context context, int roomId) {
        Intent intent = new Intent(context, MyTurnDialogActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleIntent read the new room id instead of the one
        // from the first launch.
        setIntent(intent);

        handleIntent();
    }

    private void handleIntent() {
        roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);

        loadRoomInfo();
    }

    private void loadRoomInfo() {
        isLoading = true;

        ApiManager.getInstance().loadRoomInfo(roomId, new DataCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                isLoading = false;
                showDialog(roomInfo);
            }

            @Override
            public void onFailure(Throwable t) {
                isLoading = false;
                showDialog((RoomInfo)null);
            }
        });
    }

    private void showDialog(RoomInfo roomInfo) {
        // While a dialog is already showing, a second load shows nothing new; the open dialog's
        // buttons keep the room id captured when that dialog was built.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        String title = "";
        String image = "";
        if (roomInfo != null) {
            title = roomInfo.getTitle();
            // Title and image fall back to empty strings for a failed fetch or a room without a
            // doll, and the default drawable covers the empty image.
            image = roomInfo.getDoll() == null ? "" : roomInfo.getDoll().getCover();
        }

        final int dialogRoomId = roomId;
        try {
            confirmDialog = new ConfirmDialog(this, 10);
            // With cancel-by-back and outside touch both off, only the two buttons can close the
            // dialog.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setTitle(ResourceUtils.getString(R.string.dialog_myturn_title, title));
            confirmDialog.setMessage(R.string.dialog_myturn_content);
            confirmDialog.setImage(image, R.drawable.goods_default);
            confirmDialog.setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = DollLiveRoomActivity.newIntentByRoomId(getBaseContext(), dialogRoomId);
                    startActivity(intent);

                    dismissDialog();
                }
            });
            confirmDialog.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebSocketEventManager.RoomState roomState = WebSocketEventManager.getInstance().getRoomState(dialogRoomId);
                    // With no known room state the skip is sent with an empty gid, and no local
                    // status is changed.
                    String gid = roomState == null ? "" : roomState.getGid();
                    WebSocketEventManager.getInstance().requestGameSkip(dialogRoomId, gid);
                    if (roomState != null) {
                        roomState.setStatus(UserStatus.IDLE);
                    }

                    dismissDialog();
                }
            });
            // Any exception while building or showing is swallowed, leaving the activity open
            // without a dialog.
            confirmDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void dismissDialog() {
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                // Clearing the reference lets a later showDialog build a fresh dialog.
                confirmDialog = null;
            }
        } catch (Exception ignored) {
        } finally {
            // The finally block finishes the activity even when dismiss throws or no dialog is
            // showing.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the fetch; afterwards the default handling closes the activity.
        if (isLoading) {
            return;
        }

        super.onBackPressed();
    }
}
