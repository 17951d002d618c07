/*
 * Parses command strings of the form "code#argument" and acts on them. dispatch reads the integer
 * code before the first '#' and takes everything after that '#' as the argument, then opens a
 * browser page or claims a VIP award. codeOf is the one parser shared by dispatch and
 * matchesCommand, so both agree on what counts as malformed. The award claim sends its request on
 * an IO thread and shows the result on the main thread through the application context.
 */
package com.alreza.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.activity.DialogActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.VipReward;

import java.io.Serializable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs the "code#argument" commands carried by banners, messages, pushes and popups.
 */
public class CommandDispatcher {

    /** 1#url: opens the url in the browser page */
    public static final int CMD_URL = 1;
    /** 13#nid: claims the VIP award of notification nid and shows what it gave */
    public static final int CMD_VIP_AWARD = 13;

    public static void dispatch(String cmd) {
        Logger.debug("dispatch command: %s", cmd);
        // Malformed input gives -1 and is dropped here, e.g. null, "", "abc" or "#5".
        int code = codeOf(cmd);
        if (code < 0) {
            return;
        }
        String arg = cmd.substring(cmd.indexOf('#') + 1);
        // The application context is used, so no activity is needed to dispatch.
        Context context = DollLiveApplication.getContext();
        // Codes other than CMD_URL and CMD_VIP_AWARD fall through and do nothing.
        switch (code) {
            case CMD_URL:
                context.startActivity(BrowserActivity.newIntent(context, arg));
                break;
            case CMD_VIP_AWARD:
                claimVipAward(Integer.parseInt(arg));
                break;
        }
    }

    /**
     * A malformed cmd gives -1, so it matches no non-negative code.
     */
    public static boolean matchesCommand(String cmd, int code) {
        return codeOf(cmd) == code;
    }

    private static int codeOf(String cmd) {
        // A '#' at index 0 means an empty code and is treated like a missing '#'.
        if (TextUtils.isEmpty(cmd) || cmd.indexOf('#') <= 0) {
            return -1;
        }
        try {
            // Surrounding spaces are trimmed, so " 13 #7" parses as 13.
            return Integer.parseInt(cmd.substring(0, cmd.indexOf('#')).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void claimVipAward(int nid) {
        // The request runs on the IO scheduler and the callbacks run on the main thread, where the
        // activity is started.
        ApiProvider.getService(VipLotteryApi.class).claimVipAward(nid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VipReward>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, and the user sees nothing.
                        Logger.error(e);
                    }

                    @Override
                    public void onNext(BaseResponse<VipReward> response) {
                        // An unsuccessful response, or one without data, is ignored, so no dialog
                        // opens.
                        if (response.isSuccess() && response.getData() != null) {
                            Context context = DollLiveApplication.getContext();
                            // The dialog is opened as the reward type and carries the award's
                            // title and prop list as extras.
                            Intent intent = new Intent(context, DialogActivity.class);
                            intent.putExtra(DialogActivity.EXTRA_DIALOG_TYPE, DialogActivity.EXTRA_DIALOG_TYPE_REWARD);
                            intent.putExtra(DialogActivity.EXTRA_REWARD_TITLE, response.getData().getTitle());
                            intent.putExtra(DialogActivity.EXTRA_REWARD_PROPS, (Serializable) response.getData().getPropList());
                            // This flag is required because the activity is started from the
                            // application context, which has no task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
    }
}
