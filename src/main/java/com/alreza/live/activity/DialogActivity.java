/*
 * Shows one dialog fragment, chosen by an int extra, on top of this otherwise empty activity. The
 * rate-me and lottery dialogs need no data, while the reward dialog gets a title and a list of
 * props from the intent. If the intent is null or the type matches none of the constants, the
 * activity finishes at once.
 */
package com.alreza.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.alreza.live.ui.dialog.LotteryDialog;
import com.alreza.live.ui.dialog.RateMeDialog;
import com.alreza.live.ui.dialog.RewardDialogFragment;

import java.util.List;

/**
 * 中转页面，根据传入的类型显示对应的对话框
 */

public class DialogActivity extends FragmentActivity
{
    /**
     * Key for the int type; a missing extra reads as 0, which matches no type and leads to finish.
     */
    public static final String EXTRA_DIALOG_TYPE="dialog_typ";

    public static final int EXTRA_DIALOG_TYPE_RATE_ME=1;
    public static final int EXTRA_DIALOG_TYPE_REWARD=2;
    public static final int EXTRA_DIALOG_TYPE_LOTTERY=3;
    //显示需要的数据
    public static final String EXTRA_REWARD_TITLE="reward_title";
    /**
     * Holds a Serializable List; it is read only for the reward type, together with
     * EXTRA_REWARD_TITLE.
     */
    public static final String EXTRA_REWARD_PROPS="reward_props";

    /**
     * Fragment manager tags, one per dialog kind.
     */
    private static final String TAG_RATE_ME="rate_me";
    private static final String TAG_REWARD ="reward";
    private static final String TAG_LOTTERY ="lottery";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        showDialog(intent);
    }

    private void showDialog(Intent intent)
    {
        if(intent!=null)
        {
            int type = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
            if(type==EXTRA_DIALOG_TYPE_RATE_ME)
            {
                RateMeDialog oRateMe=new RateMeDialog();
                oRateMe.setCancelable(true);
                oRateMe.show(getSupportFragmentManager(),TAG_RATE_ME);
                // Each branch returns so the final finish is skipped and the activity stays open
                // behind the dialog.
                return;
            }else if(type==EXTRA_DIALOG_TYPE_REWARD)
            {
                String title=intent.getStringExtra(EXTRA_REWARD_TITLE);
                List products=(List)intent.getSerializableExtra(EXTRA_REWARD_PROPS);
                RewardDialogFragment oReward=new RewardDialogFragment();
                oReward.setCancelable(true);
                oReward.setTitle(title);
                oReward.setProps(products);
                oReward.show(getSupportFragmentManager(),TAG_REWARD);
                return;
            }else if(type==EXTRA_DIALOG_TYPE_LOTTERY)
            {
                LotteryDialog oLottery=new LotteryDialog();
                oLottery.setCancelable(true);
                oLottery.show(getSupportFragmentManager(),TAG_LOTTERY);
                return;
            }
        }
        // Reached only for a null intent or an unmatched type.
        finish();
    }



}
