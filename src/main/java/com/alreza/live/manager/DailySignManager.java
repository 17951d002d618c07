/*
 * Decides once per calendar day whether to show the daily sign-in dialog. It compares today's
 * day-of-year with the last sign day stored in settings and asks the API for the sign state only
 * when they differ. If today is not yet signed, it queues a non-cancelable SignDialog through
 * DialogManager. When the activity is the main activity, the dialog also gets the home layout's
 * add button as its coin target.
 */
package com.alreza.live.manager;

import android.app.Activity;

import com.alreza.live.activity.MainActivity;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.SignState;
import com.alreza.live.ui.HomeLayout;
import com.alreza.live.ui.dialog.SignDialog;

import java.util.Calendar;

public class DailySignManager {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final DailySignManager INSTANCE = new DailySignManager();

    private DailySignManager() {
    }

    public static DailySignManager getInstance() {
        return INSTANCE;
    }

    /**
     * 加载每日签到的弹窗
     */
    public void showDailySignDialog(final Activity activity) {
        // 判断每日签到
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastSignDay = SettingsManager.getInstance().getLastSignDay();
        // Only the day-of-year number is compared, with no year, so a stored 45 matches day 45 of
        // any year and skips the request.
        if (lastSignDay != dayOfYear) {
            ApiManager.getInstance().loadSignState(new DataCallback<SignState>() {
                @Override
                public void onSuccess(SignState data) {
                   if(!data.isTodaySigned()){
                       SignDialog signDialog = new SignDialog(activity, data);
                       // Only MainActivity exposes the home layout; from any other activity the
                       // dialog is shown with no coin target.
                       if (activity instanceof MainActivity) {
                           HomeLayout homeLayout = ((MainActivity) activity).getPageController().getContentView();
                           if (homeLayout != null) {
                               signDialog.setCoinTarget(homeLayout.getAddBtn());
                           }
                       }
                       // Together these stop outside taps and the back key from dismissing the
                       // dialog.
                       signDialog.setCanceledOnTouchOutside(false);
                       signDialog.setCancelable(false);
                       DialogManager.getInstance().showDialog(DialogManager.DialogType.daily_sign, signDialog);
                   }

                }

                @Override
                public void onError(Throwable t) {

                }
            });

        }
    }
}
