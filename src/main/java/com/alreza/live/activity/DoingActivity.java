/*
 * Opens either an image share panel or a red-packet opening dialog, chosen by the "type" intent
 * extra. The choice is made 200 ms after creation. Each path ends the activity itself: the share
 * listener finishes on result, error or cancel, and the red-packet dialog finishes when its open
 * animation completes. Missing data finishes the activity straight away. Sharing uses UMShareAPI,
 * which receives forwarded activity results and is released in onDestroy.
 */
package com.alreza.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alreza.live.AppConstants;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.HongBaoOpenDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 中转页面，根据传入的类型处理图片分享或打开红包
 */

public class DoingActivity extends BaseActivity
{
    public static final int TYPE_SHARE=1;
    public static final int TYPE_HONGBAO=2;

    /**
     * Checked in onResume; getAndSet(false) reads and clears the flag in one step, so a single
     * setting causes at most one finish.
     */
    private AtomicBoolean finishOnResume=new AtomicBoolean(false);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        checkPermissions(AppConstants.LOCATION_CALL_PERMISSIONS);
        Handler oHandler=new Handler();
        // The intent is read inside the delayed runnable, so the dispatch happens 200 ms after
        // onCreate, not during it.
        oHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                Intent intent=getIntent();
                int type=intent.getIntExtra("type",0);

                if(type==TYPE_SHARE)
                    handleShareIntent(intent);
                if(type==TYPE_HONGBAO)
                    handleHongbaoIntent(intent);
            }
        },200);
        // This listener and the attach-state listener below only write log lines.
        getWindow().getDecorView().addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Log.i("testDA", "addOnLayoutChangeListener===");
                    }
                }
        );
        getWindow().getDecorView().addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        Log.i("testDA", "addOnAttachStateChangeListener==onViewAttachedToWindow=");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        Log.i("testDA", "addOnAttachStateChangeListener==onViewDetachedFromWindow=");
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doing;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.i("testDA","onResume===");
        if(finishOnResume.getAndSet(false))
            finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.i("testDA","onPause===");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.i("testDA","onStart===");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.i("testDA","onStop===");
    }
    /**
     * An empty or missing shareUrl finishes at once; otherwise finishing is left to shareListener
     * after the panel closes.
     */
    private void handleShareIntent(Intent intent)
    {
        boolean success=false;
        if(intent!=null )
        {
            String shareUrl=intent.getStringExtra("shareUrl");
            if(!TextUtils.isEmpty(shareUrl))
            {
                success = true;
                shareImage(shareUrl);
                Log.i("testDA","handleShareIntent===");
            }
        }
        if(!success)
        {
            finish();
        }
    }

    private void handleHongbaoIntent(Intent intent)
    {
        boolean success=false;
        if(intent!=null )
        {
            // 0 serves both as the default for a missing extra and as "no red packet", so an id of
            // 0 finishes the activity.
            int id = intent.getIntExtra("hongbaoId", 0);
            if (id != 0) {
                success = true;
                HongBaoOpenDialog hongBaoOpenDialog=new HongBaoOpenDialog(this);
                hongBaoOpenDialog.setHongbaoId(id);
                hongBaoOpenDialog.showOpenAnimation();
                // Finishing waits until the dialog reports that the open animation has finished.
                hongBaoOpenDialog.setListener(new HongBaoOpenDialog.OpenAnimationListener() {
                    @Override
                    public void onOpenFinished() {
                        finish();
                    }
                });
            }
        }
        if(!success)
        {
            finish();
        }
    }

    /**
     * Every outcome except onStart finishes the activity, so the activity closes however the share
     * ends.
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media)
        {
            ToastUtils.show(DoingActivity.this, R.string.toast_share_success);
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable)
        {
            UMShareAPI oapi=UMShareAPI.get(DoingActivity.this);
            // An error with the target client not installed gets a message for WeChat and Moments,
            // for QQ and Qzone, or a generic one; an error with the client installed shows the
            // plain failure toast.
            if(!oapi.isInstall(DoingActivity.this,share_media))
            {
                if(share_media==SHARE_MEDIA.WEIXIN||share_media==SHARE_MEDIA.WEIXIN_CIRCLE)
                    ToastUtils.show(DoingActivity.this, R.string.toast_share_wx_not_install);
                else if(share_media==SHARE_MEDIA.QQ||share_media==SHARE_MEDIA.QZONE)
                    ToastUtils.show(DoingActivity.this, R.string.toast_share_qq_not_install);
                else
                    ToastUtils.show(DoingActivity.this, R.string.toast_share_client_not_install);
            }else
                ToastUtils.show(DoingActivity.this,R.string.toast_share_fail);

            throwable.printStackTrace();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media)
        {
            finish();
        }
    };

    private void shareImage(String url)
    {
        // The shareUrl is used as the image source.
        UMImage image=new UMImage(this,url);
        ShareContent scontent=new ShareContent();
        scontent.mMedia=image;
        ShareAction oShareAction=new ShareAction(this);
        oShareAction.setShareContent(scontent);
        // The panel offers only these four platforms.
        oShareAction.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
        oShareAction.setCallback(shareListener);
        oShareAction.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that platform responses can reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the share SDK's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }
}
