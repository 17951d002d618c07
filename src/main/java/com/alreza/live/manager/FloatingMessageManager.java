/*
 * Shows global catch notifications as small avatar-and-text banners above the foreground activity,
 * one banner at a time. A resume moves one shared FrameLayout into that activity's content view,
 * or into a TYPE_TOAST window when overlays can't be drawn below N_MR1. Pausing the last resumed
 * activity hides it and drops queued messages. enqueueMessage shows a message at once or queues it
 * while a banner animates; each finished banner goes back to a view pool and starts the next
 * queued one. The first started activity also triggers a message fetch when a user is logged in.
 */
package com.alreza.live.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.bean.websocket.message.WsGlobalCaughtMsg;
import com.alreza.live.mirror.R;
import com.alreza.live.util.AppUtils;
import com.alreza.live.util.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局悬浮消息的管理器
 */

public class FloatingMessageManager implements Application.ActivityLifecycleCallbacks {
    private static final FloatingMessageManager instance = new FloatingMessageManager();

    /**
     * Timeline of one banner in milliseconds: slide-in length, the delay before fading, and fade
     * length. animateMessage shows how they combine.
     */
    private static final long animateInDuration = 200;
    private static final long holdDuration = 2400;
    private static final long fadeOutDuration = 400;

    private Application application;
    private FrameLayout overlayContainer;

    /**
     * Read once in init. Together with the SDK level it chooses between the window overlay and
     * attaching to each activity.
     */
    private boolean canDrawOverlay;

    /**
     * Banner views taken off the container after their animation, reused by later messages instead
     * of inflating new ones.
     */
    private List<FloatingMessageView> recycledViews = new LinkedList<>();
    /**
     * Activities between resume and pause. When the list becomes empty, the overlay is hidden.
     */
    private List<Activity> resumedActivities = new LinkedList<>();
    private List<WsGlobalCaughtMsg.Message> pendingMessages = new LinkedList<>();

    private Runnable testMessageRunnable;

    private int marginLeft;
    private int marginTop;

    /**
     * shown means the overlay is visible and accepting messages. animating means a banner is on
     * screen, so new messages queue. startedCount counts activities between start and stop.
     */
    private boolean shown;
    private boolean animating;
    private int startedCount;

    private FloatingMessageManager() {
    }

    public static FloatingMessageManager getInstance() {
        return instance;
    }

    /**
     * Must run before any activity resumes, since attachToActivity and the banner code read the
     * application and margins set here.
     */
    public void init(Application application) {
        this.application = application;
        this.marginLeft = this.application.getResources().getDimensionPixelSize(R.dimen.message_margin_left);
        this.marginTop = this.application.getResources().getDimensionPixelSize(R.dimen.message_margin_start);

        canDrawOverlay = AppUtils.canDrawOverlay();

        this.application.registerActivityLifecycleCallbacks(this);
    }

    private void addOverlay() throws Exception {
        overlayContainer = new FrameLayout(application);
        if (needsWindowOverlay()) {
            addToWindowManager();
        }
    }

    private boolean needsWindowOverlay() {
        // The window overlay is used only when overlays can't be drawn and the SDK is below N_MR1.
        // In every other case the container goes into each activity's content view.
        return !canDrawOverlay && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    private void addToWindowManager() {
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // TYPE_TOAST with NOT_FOCUSABLE and NOT_TOUCHABLE lets the full-screen window sit over the
        // app without taking input, so touches pass to the window below.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        windowManager.addView(overlayContainer, layoutParams);
    }

    private void attachContainer(final Activity activity) {
        // A view can have only one parent, so the container is detached from its previous activity
        // before being added here. BaseActivity does the detaching through its own
        // removeContentView.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeContentView(overlayContainer);
        } else {
            ViewGroup parent = (ViewGroup) overlayContainer.getParent();
            if (parent != null) {
                parent.removeView(overlayContainer);
            }
        }
        activity.addContentView(overlayContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void attachToActivity(final Activity activity) {
        if (!shown) {
            // The container is built once and reused across activities. If building it throws, the
            // field is reset and shown stays false, so the next resume tries again.
            if (overlayContainer == null) {
                try {
                    addOverlay();
                } catch (Exception e) {
                    overlayContainer = null;
                    return;
                }
            }
            // With the window overlay the container stays in its own window and only becomes
            // visible again here.
            if (!needsWindowOverlay()) {
                attachContainer(activity);
            }
            overlayContainer.setVisibility(View.VISIBLE);
            showNextPending();
            shown = true;
        }
    }

    private void startTestMessages() {
        testMessageRunnable = new Runnable() {
            @Override
            public void run() {
                // Waits a random 0 to 2999 ms before each sample message. After enqueueing, the
                // runnable posts itself again, so once started the loop repeats with no stop.
                int delay = (int) (Math.random() * 3000);
                DollLiveApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WsGlobalCaughtMsg.Message message = new WsGlobalCaughtMsg.Message();
                        message.avatar = "http://images.example/avatar.jpg";
                        message.message = "这是测试信息";
                        enqueueMessage(message);

                        DollLiveApplication.post(testMessageRunnable);
                    }
                }, delay);
            }
        };
        testMessageRunnable.run();
    }

    /**
     * Banners already animating carry on and are recycled as usual. Only the queue is dropped, and
     * enqueueMessage ignores messages until the next attach.
     */
    public void hide() {
        shown = false;
        if (overlayContainer != null) {
            overlayContainer.setVisibility(View.GONE);
        }
        pendingMessages.clear();
    }

    public void enqueueMessage(WsGlobalCaughtMsg.Message msg) {
        // While hidden, messages are discarded, not queued.
        if (!shown) return;

        // At most one banner animates at a time; the rest wait in arrival order.
        if (animating) {
            pendingMessages.add(msg);
        } else {
            showMessage(msg);
        }
    }

    public void clearPending() {
        pendingMessages.clear();
    }

    private void showNextPending() {
        if (!pendingMessages.isEmpty()) {
            // Takes the oldest queued message first.
            WsGlobalCaughtMsg.Message msg = pendingMessages.remove(0);
            showMessage(msg);
        }
    }

    private void showMessage(WsGlobalCaughtMsg.Message msg) {
        FloatingMessageView messageView = obtainMessageView();
        messageView.bind(msg.avatar, msg.message);
        animateMessage(messageView);
    }

    private void animateMessage(final FloatingMessageView messageView) {
        AnimatorSet animatorSet = new AnimatorSet();

        ValueAnimator valueAnimator = new ValueAnimator();
        int translateY = application.getResources().getDimensionPixelSize(R.dimen.message_anim_offset);

        LinearInterpolator interpolator = new LinearInterpolator();
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setIntValues(0, translateY);
        valueAnimator.setDuration(animateInDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                messageView.setTranslationY(y);
            }
        });

        ValueAnimator fadeoutAnimation = new ValueAnimator();
        fadeoutAnimation.setDuration(fadeOutDuration);
        fadeoutAnimation.setFloatValues(1, 0);
        fadeoutAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                messageView.setAlpha(alpha);
            }
        });

        // Builder.after(long) adds a plain delay animator that starts with the set, and the fade
        // waits for both it and the slide-in. Both start at time 0, so fading begins at max(2400,
        // 200) = 2400 ms and the set ends at about 2800 ms.
        animatorSet.play(fadeoutAnimation).after(holdDuration).after(valueAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                recycleView(messageView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recycleView(messageView);
            }
        });

        animatorSet.start();
        // Cleared only by recycleView. Until this banner's set ends, every enqueued message is
        // queued.
        animating = true;
    }

    private FloatingMessageView obtainMessageView() {
        FloatingMessageView messageView = recycledOrNewView();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = marginTop;
        params.leftMargin = marginLeft;

        overlayContainer.addView(messageView, params);
        // A recycled view keeps the end state of its last animation, alpha 0 and the full offset,
        // so both are reset before it animates again.
        messageView.setTranslationY(0);
        messageView.setAlpha(1);
        return messageView;
    }

    private FloatingMessageView recycledOrNewView() {
        if (!recycledViews.isEmpty()) {
            return recycledViews.remove(0);
        } else {
            return new FloatingMessageView(application);
        }
    }

    /**
     * Called when the set ends. It frees the animating slot, detaches the view into the pool, then
     * starts the next queued message, so the queue drains one banner per animation.
     */
    private void recycleView(FloatingMessageView view) {
        animating = false;
        overlayContainer.removeView(view);
        recycledViews.add(view);
        showNextPending();
    }

    /**
     * Overlay permission did not exist before API 23 (M), so those versions count as allowed.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count goes from 0 to 1 when the app comes to the foreground, and messages are
        // fetched only then and only if getUserInfo is not null.
        startedCount++;
        if (startedCount == 1 && UserInfoManager.getInstance().getUserInfo() != null) {
            MessageManager.getInstance().fetchMessages();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities.add(activity);
        attachToActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // During a switch the old activity pauses before the new one resumes. The overlay is
        // therefore hidden and its queue cleared, then reattached to the new activity.
        resumedActivities.remove(activity);
        if (resumedActivities.isEmpty()) {
            hide();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private static class FloatingMessageView extends LinearLayout {
        private ImageView avatarView;
        private TextView messageView;

        public FloatingMessageView(Context context) {
            super(context);
            // Inflates the layout into this LinearLayout itself, so avatar and message are found
            // among its children.
            inflate(context, R.layout.layout_floating_message, this);
            avatarView = (ImageView) findViewById(R.id.avatar);
            messageView = (TextView) findViewById(R.id.message);
        }

        public void bind(String avatar, String message) {
            ImageLoader.loadWithPlaceholder(getContext(), avatarView, avatar, R.drawable.avatar_default);
            if (!TextUtils.isEmpty(message)) {
                // The message text is rendered as HTML. An empty message clears the text the
                // recycled view last showed.
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText("");
            }
        }
    }
}
