/*
 * Pops up a reward title and prop list, scales it in, holds it for three seconds, scales it out,
 * and then finishes the host activity. Title and props are set through the setters before the
 * fragment is shown, and are written to and read back from the instance state bundle. onCreateView
 * fills in the content only when both are present, then starts the animation sequence.
 * onDestroyView removes the listeners and cancels the sequence, and cancelling the dialog also
 * finishes the activity.
 */
package com.alreza.live.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alreza.live.data.bean.RewardProp;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.RewardPropsLayout;

import java.io.Serializable;
import java.util.List;

public class RewardDialogFragment extends DialogFragment {


    /**
     * Used for both the scale-in and the scale-out.
     */
    private static final int SCALE_IN_MS = 100;
    /**
     * How long the popup stays at full size between the two scale steps.
     */
    private static final int DISPLAY_DURATION_MS = 3000;
    private static final String STATE_TITLE = "title";
    private static final String STATE_PROPS = "props";

    private View rootView;
    private TextView titleView;
    private RewardPropsLayout propsLayout;

    private String title;
    private List<RewardProp> props;
    private AnimatorSet animatorSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style has to be set before the dialog is created, so it is set in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE);
            // Restores the list saved in onSaveInstanceState; the list given to setProps must be
            // Serializable, because it is cast to Serializable on save.
            props = (List<RewardProp>) savedInstanceState.getSerializable(STATE_PROPS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE, title);
        outState.putSerializable(STATE_PROPS, (Serializable) props);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reward, container, false);
        rootView = view.findViewById(R.id.root);

        titleView = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
        propsLayout = (RewardPropsLayout) view.findViewById(R.id.prop_list);
        // Content is shown only if both setters were called before the view is created, or both
        // were restored from the saved state.
        if (title != null && props != null) {
            titleView.setText(title);
            propsLayout.setProps(props);
        }
        // Runs every time the view is created, including after a restore, so the three-second
        // timer starts over.
        playEntryAnimation();

        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProps(List<RewardProp> props) {
        this.props = props;
    }

    private void playEntryAnimation() {
        // Scales the root from 0 to full size, linearly over 100 ms.
        ValueAnimator entry = ValueAnimator.ofFloat(0, 1).setDuration(SCALE_IN_MS);
        entry.setInterpolator(new LinearInterpolator());
        entry.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                rootView.setScaleX(scale);
                rootView.setScaleY(scale);
            }
        });

        // Has no listener: it only fills the time between the scale-in and the scale-out.
        ValueAnimator delay = ValueAnimator.ofFloat(0, 1).setDuration(DISPLAY_DURATION_MS);

        ValueAnimator close = ValueAnimator.ofFloat(1, 0).setDuration(SCALE_IN_MS);
        close.setInterpolator(new LinearInterpolator());
        close.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                rootView.setScaleX(scale);
                rootView.setScaleY(scale);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Fires once the whole sequence ends, about 100 + 3000 + 100 = 3200 ms after it starts.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }


        });
        set.playSequentially(entry, delay, close);
        animatorSet = set;
        set.start();
    }

    @Override
    public void onDestroyView() {
        if (animatorSet != null) {
            // The listeners are removed before cancel because cancelling an AnimatorSet calls
            // onAnimationEnd, which would otherwise finish the activity while the view is being
            // torn down.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch closes the host activity along with the dialog.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Any exception is swallowed here, for example when getActivity() returns null after the
     * fragment has been detached.
     */
    private void finishActivity(){
        try {
            getActivity().finish();
        } catch (Exception e) {

        }
    }
}
