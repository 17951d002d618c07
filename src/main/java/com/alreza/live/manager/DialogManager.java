/*
 * Shows dialogs one at a time from a FIFO queue. Each entry is keyed by its type plus an optional
 * key, and an entry whose key is already queued is not added again. The head entry stays in the
 * queue while it shows. Its dismiss listener removes it and shows the next one, and a failure to
 * show removes it and moves on. dismissAll empties the queue, dismissing each dialog.
 */
package com.alreza.live.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public class DialogManager {

    private static final DialogManager       INSTANCE = new DialogManager();

    private Queue<DialogEntry>            pendingQueue = new LinkedList<>();
    private DialogEntry                   currentEntry;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(DialogType type, Dialog dialog) {
        enqueueDialog(type, "", dialog);
    }

    public void enqueueDialog(DialogType type, String key, Dialog dialog) {
        if (dialog == null || type == null) {
            return;
        }
        DialogEntry entry = new DialogEntry();
        entry.dialog = dialog;
        if (!TextUtils.isEmpty(key)) {
            // Example: type daily_sign with key "7" gives "daily_sign_7". A null or empty key
            // gives just "daily_sign".
            entry.key = type.name() + "_" + key;
        } else {
            entry.key = type.name();
        }
        // The dialog on screen stays in the queue, so a request with the same key as the showing
        // dialog is also skipped.
        boolean pending = false;
        for (DialogEntry be : pendingQueue) {
            if (entry.key.equals(be.key)) {
                pending = true;
                break;
            }
        }
        if (!pending) {
            pendingQueue.offer(entry);
        }
        // Called even when nothing was added; it returns at once while a dialog is showing.
        showNext();
    }

    private void showNext() {
        if (currentEntry != null && currentEntry.dialog.isShowing()) {
            return;
        }
        if (pendingQueue.isEmpty()) {
            return;
        }
        // peek, not poll: the entry stays at the head until its dialog is dismissed or fails to
        // show.
        currentEntry = pendingQueue.peek();
        try {
            if (!currentEntry.dialog.isShowing()) {
                // This replaces the dialog's own dismiss listener, so a dialog that listens to
                // itself is still told.
                final Dialog shown = currentEntry.dialog;
                currentEntry.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (shown instanceof DialogInterface.OnDismissListener) {
                            ((DialogInterface.OnDismissListener) shown).onDismiss(dialog);
                        }
                        try {
                            // This removes whichever entry is current when the dismiss fires.
                            // DialogEntry does not override equals, so entries are matched by
                            // identity.
                            pendingQueue.remove(currentEntry);
                        } catch (Exception e) {
                        }
                        showNext();
                    }
                });
                currentEntry.dialog.show();
            }
        } catch (Exception e) {
            // 显示失败的对话框出队，继续显示下一个
            pendingQueue.remove(currentEntry);
            // Each failure removes one entry, so this recursion ends once a dialog shows or the
            // queue is empty.
            showNext();
        }
    }

    public void dismissAll() {
        while (!pendingQueue.isEmpty()) {
            // poll removes each entry before its dialog is dismissed, so the queue is empty after
            // the loop.
            DialogEntry entry = pendingQueue.poll();
            dismissSafely(entry.dialog);
        }
        currentEntry = null;
    }

    private void dismissSafely(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public enum DialogType {
        popup_msg,
                daily_sign,
                notification_msg
    }

    /**
     * Pairs a dialog with the key used to drop duplicates in enqueueDialog.
     */
    private class DialogEntry {

        Dialog dialog;
        String key;
    }
}
