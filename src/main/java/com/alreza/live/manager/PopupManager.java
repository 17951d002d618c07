/*
 * Shows at most MAX_POPUP_COUNT popup dialogs. showPopups returns early while images load or while
 * the shown count is at the cap. Otherwise it loads the first 20 popup messages, keeps the ones
 * whose schedule (checked against times stored in SettingsManager) allows display, and sorts them
 * by ascending id. An AsyncTask then downloads each image with Glide and queues a dialog in
 * DialogManager on the UI thread. The loading flag is set only while that task runs. shownCount
 * changes only when other code calls incrementShown or decrementShown.
 */
package com.alreza.live.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alreza.live.base.util.Logger;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.PopupMessage;
import com.alreza.live.data.bean.PopupMessagePage;
import com.alreza.live.ui.dialog.PopupMessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PopupManager {
    private static final PopupManager instance = new PopupManager();
    /**
     * Caps both the number of messages filterPopups keeps and the shownCount check in showPopups.
     */
    private static final int MAX_POPUP_COUNT = 2;
    /**
     * Equals 3,600,000 ms.
     */
    private static final long HOUR_MILLIS = 60 * 60 * 1000L;
    private static final int DEFAULT_FREQUENCY_HOURS = 12;

    private boolean loading;
    /**
     * This class only reads the count. Whoever shows or dismisses the dialogs is expected to call
     * incrementShown and decrementShown.
     */
    private int shownCount;

    private PopupManager() {

    }

    public static PopupManager getInstance() {
        return instance;
    }

    public void showPopups(final Activity activity) {
        // Both early returns still refresh the message state.
        if (loading) {
            Logger.log("Loading image, ignore current request.");

            // try to refresh message
            MessageManager.getInstance().fetchMessages();
            return;
        } else if (shownCount >= MAX_POPUP_COUNT) {
            Logger.logFormat("Reach popup max count: %d, ignore current request.", MAX_POPUP_COUNT);

            // try to refresh message
            MessageManager.getInstance().fetchMessages();
            return;
        }

        DataCallback<PopupMessagePage> callback = new DataCallback<PopupMessagePage>() {
            @Override
            public void onSuccess(PopupMessagePage data) {
                List<PopupMessage> messages = filterPopups(data.getMessages());
                // filterPopups has already cut the list to the first two eligible messages in
                // server order, so this sort only reorders those by ascending id.
                Collections.sort(messages, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareMessages((PopupMessage) o1, (PopupMessage) o2);
                    }

                    public int compareMessages(PopupMessage left, PopupMessage right) {
                        if (left.getId() > right.getId()) {
                            return 1;
                        } else if (left.getId() < right.getId()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                startImageLoad(activity, messages);
            }

            @Override
            public void onError(Throwable t) {

            }
        };
        // Requests page 1 with 20 items.
        ApiManager.getInstance().loadPopupMessages(1, 20, callback);
    }

    private void startImageLoad(Activity activity, List<PopupMessage> messages) {
        // Checks loading again because the response is asynchronous, and a task may have started
        // since showPopups checked. An empty list starts no task.
        if (loading || messages.size() == 0) {
            return;
        }
        new ImageLoadTask(activity, messages).execute();
    }

    private List<PopupMessage> filterPopups(List<PopupMessage> messages) {
        List<PopupMessage> result = new ArrayList<>();
        long curMillis = System.currentTimeMillis();

        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (result.size() == MAX_POPUP_COUNT) {
                    break;
                }

                PopupMessage message = messages.get(i);
                // 0 means no time has been recorded for this id.
                long shownStamp = SettingsManager.getInstance().getPopupMsgTime(message.getId());
                // Start and end arrive in seconds and are scaled to milliseconds to compare with
                // currentTimeMillis.
                long startStamp = message.getStartTime() * 1000L;
                long endStamp = message.getEndTime() * 1000L;
                // Type 0 is eligible only if it was never shown. Both types also need the current
                // time strictly inside the start and end window and a non-empty image URL. Any
                // other type is skipped.
                if (message.getPopupType() == 0) {
                    // once msg
                    if (shownStamp == 0 && curMillis > startStamp && curMillis < endStamp
                            && !TextUtils.isEmpty(message.getImageUrl())) {
                        result.add(message);
                    }
                } else if (message.getPopupType() == 1) {
                    // interval msg
                    long deltaMillis = curMillis - shownStamp;
                    int frequency = message.getFrequency();
                    // A frequency of 0 or less becomes 12 hours, i.e. 43,200,000 ms. A message
                    // last shown 13 hours ago then passes. A message never shown has a delta equal
                    // to the whole epoch time, which passes any frequency.
                    if (frequency <= 0) {
                        frequency = DEFAULT_FREQUENCY_HOURS;
                    }
                    if (deltaMillis > (frequency * HOUR_MILLIS) && curMillis > startStamp
                            && curMillis < endStamp && !TextUtils.isEmpty(message.getImageUrl())) {
                        result.add(message);
                    }
                }
            }
        }
        return result;
    }

    private void showPopup(Activity activity, PopupMessage message) {
        // Does nothing if the activity is already finishing or the URL is empty.
        if (activity.isFinishing() || TextUtils.isEmpty(message.getImageUrl())) {
            return;
        }

        Logger.logFormat("Show message: %d, type=%d, title=%s", message.getId(),
                message.getPopupType(), message.getTitle());

        PopupMessageDialog dialog = new PopupMessageDialog(activity, message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown here directly. It is queued in DialogManager under the popup
        // type and the message id.
        DialogManager.getInstance().enqueueDialog(DialogManager.DialogType.popup_msg,
                String.valueOf(message.getId()), dialog);

        // try to refresh message
        MessageManager.getInstance().fetchMessages();
    }

    public void incrementShown() {
        shownCount++;
    }

    public void decrementShown() {
        shownCount--;
    }

    /**
     * Loads the images in the background and delivers each loaded message to the UI thread through
     * publishProgress.
     */
    private class ImageLoadTask extends AsyncTask<Void, PopupMessage, Void> {
        private Activity activity;
        private List<PopupMessage> messages;

        ImageLoadTask(Activity activity, List<PopupMessage> messages) {
            this.activity = activity;
            this.messages = messages;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work starts, so a concurrent showPopups
            // call sees it.
            loading = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Images load one after another. A failed load is printed and that message is skipped,
            // so one bad URL does not stop the rest.
            for (int i = 0; i < messages.size(); i++) {
                PopupMessage message = messages.get(i);
                Bitmap bitmap = null;
                try {
                    // The two Integer.MIN_VALUE sizes ask Glide for the original image size, and
                    // get() blocks until the load finishes, which is why this runs in
                    // doInBackground.
                    bitmap = (Bitmap) com.bumptech.glide.Glide.with(activity)
                            .load(message.getImageUrl())
                            .asBitmap()
                            .dontAnimate()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    message.setImageBitmap(bitmap);
                    publishProgress(message);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PopupMessage... values) {
            showPopupProgress(values);
        }

        protected void showPopupProgress(PopupMessage... values) {
            if (values[0] == null) {
                return;
            }
            showPopup(activity, values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clears loading only after every image has been tried, whether or not any succeeded.
            onLoadFinished(aVoid);
        }

        protected void onLoadFinished(Void aVoid) {
            loading = false;
        }
    }
}
