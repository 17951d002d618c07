/*
 * Validation rules for a show post: one to three pictures, and content of 10 to 100 characters,
 * with optional toasts that name the first rule that failed.
 */
package com.qiniu;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alreza.live.mirror.R;

import java.util.List;

public class ShowPrizeUtil {
    private static final int MIN_CONTENT_LENGTH = 10;
    private static final int MAX_CONTENT_LENGTH = 100;
    private static final int MIN_PICTURE_COUNT = 1;
    private static final int MAX_PICTURE_COUNT = 3;

    public static int getMaxPictureCount() {
        return MAX_PICTURE_COUNT;
    }

    public static int getMaxContentSize() {
        return MAX_CONTENT_LENGTH;
    }

    /**
     * Always returns false.
     */
    public static boolean shouldShowSubmitDialog() {
        return false;
    }

    /**
     * 检测显示内容的合法性
     */
    public static boolean checkShowContent(Context context, List<ShowPrizeTask.PictureInfo> pictureInfos,
                                           CharSequence content, boolean showToast) {
        // The checks run in order and stop at the first failure: picture count, then minimum
        // length, then maximum length. For example, two pictures with 9 characters fail on length
        // with the too-short toast; 100 characters pass and 101 fail.
        boolean pass = false;
        if (pictureInfos == null || pictureInfos.size() < MIN_PICTURE_COUNT) {
            if (showToast) {
                Toast.makeText(context, R.string.show_prize_picture_missing, Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.isEmpty(content) || content.length() < MIN_CONTENT_LENGTH) {
            if (showToast) {
                Toast.makeText(context, R.string.show_prize_content_too_less, Toast.LENGTH_SHORT).show();
            }
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            if (showToast) {
                Toast.makeText(context, R.string.show_prize_content_too_long, Toast.LENGTH_SHORT).show();
            }
        } else {
            pass = true;
        }
        return pass;
    }
}
