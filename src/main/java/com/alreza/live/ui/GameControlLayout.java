/*
 * Game room control panel that switches between a room panel and a game panel. The room panel
 * holds the message, recharge, start, subscribe, queue-length and balance controls; the game panel
 * holds the direction and catch buttons. setPanelState decides which controls are visible and
 * records the state, which onClick consults for the subscribe button and isGamePlaying reports.
 * All user input goes to one PanelActionListener: clicks as plain calls, and touches on the five
 * game buttons as raw MotionEvents.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.mirror.R;

public class GameControlLayout extends LinearLayout implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * The four states are compared only for equality; their numeric order carries no meaning in
     * this class.
     */
    public static final int STATE_ROOM = 0;
    public static final int STATE_GAME_READY = 1;
    public static final int STATE_GAME_SUBSCRIBED = 2;
    public static final int STATE_GAME_PLAYING = 3;

    private View roomPanel;
    private View gamePanel;

    private View firstChargeView;
    private View showMessageButton;
    private View rechargeButton;
    private View rechargeLabel;
    private View startButton;
    private View subscribeButton;
    private TextView queueLengthText;
    private TextView subscribeLabel;
    private TextView balanceText;

    private View leftButton;
    private View rightButton;
    private View upButton;
    private View downButton;
    private View catchButton;

    /**
     * Holds whatever was last passed to setPanelState, including a value that matches no branch
     * and therefore left visibility unchanged.
     */
    private int panelState;

    /**
     * Null until setPanelActionListener is called; every dispatch checks for null, so input before
     * then is dropped.
     */
    private PanelActionListener panelListener;

    public GameControlLayout(Context context) {
        this(context, null);
    }

    public GameControlLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View container = inflater.inflate(R.layout.layout_room_panel, this);
        roomPanel = container.findViewById(R.id.room_panel);
        gamePanel = container.findViewById(R.id.game_panel);
        firstChargeView = container.findViewById(R.id.first_charge);

        showMessageButton = container.findViewById(R.id.btn_show_msg_box);
        showMessageButton.setOnClickListener(this);
        rechargeButton = container.findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);
        rechargeLabel = container.findViewById(R.id.label_recharge);
        rechargeLabel.setOnClickListener(this);

        startButton = container.findViewById(R.id.btn_game_start);
        startButton.setOnClickListener(this);
        subscribeButton = container.findViewById(R.id.btn_game_subscribe);
        subscribeButton.setOnClickListener(this);
        subscribeLabel = container.findViewById(R.id.label_game_subscribe);
        queueLengthText = container.findViewById(R.id.label_game_queue_length);

        balanceText = container.findViewById(R.id.balance);

        leftButton = container.findViewById(R.id.btn_game_left);
        leftButton.setOnTouchListener(this);
        upButton = container.findViewById(R.id.btn_game_up);
        upButton.setOnTouchListener(this);
        rightButton = container.findViewById(R.id.btn_game_right);
        rightButton.setOnTouchListener(this);
        downButton = container.findViewById(R.id.btn_game_down);
        downButton.setOnTouchListener(this);
        catchButton = container.findViewById(R.id.btn_game_catch);
        catchButton.setOnTouchListener(this);

        // Starts in the ready state: the start button is visible, the subscribe button is hidden,
        // and the game panel is closed.
        setPanelState(STATE_GAME_READY);
    }

    public void setPanelState(int panelState) {
        // In the room state, the subscribe button offers to subscribe, and the queue text is
        // cleared and hidden.
        if (panelState == STATE_ROOM) {
            roomPanel.setVisibility(VISIBLE);
            gamePanel.setVisibility(GONE);

            startButton.setVisibility(GONE);
            subscribeButton.setVisibility(VISIBLE);
            subscribeLabel.setText(R.string.label_game_subscribe);

            queueLengthText.setText("");
            queueLengthText.setVisibility(GONE);
        } else if (panelState == STATE_GAME_SUBSCRIBED) {
            roomPanel.setVisibility(VISIBLE);
            gamePanel.setVisibility(GONE);

            startButton.setVisibility(GONE);
            subscribeButton.setVisibility(VISIBLE);
            subscribeLabel.setText(R.string.label_game_unsubscribe);
            queueLengthText.setVisibility(VISIBLE);
        } else if (panelState == STATE_GAME_READY) {
            roomPanel.setVisibility(VISIBLE);
            gamePanel.setVisibility(GONE);

            startButton.setVisibility(VISIBLE);
            subscribeButton.setVisibility(GONE);
        } else if (panelState == STATE_GAME_PLAYING) {
            // The playing state only swaps panels, so the room panel's children keep their last
            // settings for when play ends.
            roomPanel.setVisibility(GONE);
            gamePanel.setVisibility(VISIBLE);
        }
        this.panelState = panelState;
    }

    public boolean isGamePlaying() {
        return panelState == STATE_GAME_PLAYING;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_show_msg_box:
                if (panelListener != null) {
                    panelListener.onShowMessage();
                }
                break;
            // The recharge button and its label trigger the same action.
            case R.id.btn_recharge:
            case R.id.label_recharge:
                if (panelListener != null) {
                    panelListener.onRecharge();
                }
                break;
            case R.id.btn_game_start:
                if (panelListener != null) {
                    panelListener.onGameStart();
                }
                break;
            // The subscribe button's action depends on the state: in STATE_ROOM it starts the
            // game, in STATE_GAME_SUBSCRIBED it unsubscribes, and in any other state a click does
            // nothing.
            case R.id.btn_game_subscribe:
                if (panelListener != null) {
                    if (panelState == STATE_ROOM) {
                        panelListener.onGameStart();
                    } else if (panelState == STATE_GAME_SUBSCRIBED) {
                        panelListener.onUnsubscribe();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows leftCount - 1, clamped at zero: 4 becomes 3, and 0 or 1 becomes 0. The count's digits
     * are found in the formatted text with indexOf and coloured separately from the text around
     * them. For example, if the text were "ahead 3 people", countIndex would be 6, giving spans
     * [0,6), [6,7) and [7,14). The text's visibility is unchanged here; only setPanelState shows
     * or hides it.
     */
    public void setLeftCount(int leftCount) {
        int formatCount = Math.max(0, leftCount - 1);
        String countString = String.valueOf(formatCount);
        int countLen = countString.length();
        String wholeString = ResourceUtils.getString(R.string.label_queue_left_length_format, formatCount);
        int countIndex = wholeString.indexOf(countString);
        SpannableString spannableString = new SpannableString(wholeString);
        spannableString.setSpan(new ForegroundColorSpan(
                ResourceUtils.getColor(R.color.text_color_amount)),
                0, countIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        ResourceUtils.getColor(R.color.text_color_fail)),
                countIndex, countIndex + countLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                ResourceUtils.getColor(R.color.text_color_amount)),
                countIndex + countLen, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        queueLengthText.setText(spannableString);
    }

    public void setBalance(String balance) {
        balanceText.setText(balance);
    }

    /**
     * Shows the first-charge marker when isFirst is true and removes it from layout otherwise.
     */
    public void setFirestCharge(boolean isFirst) {
        firstChargeView.setVisibility(isFirst ? VISIBLE : GONE);
    }

    public void setPanelActionListener(PanelActionListener listener) {
        panelListener = listener;
    }

    /**
     * Forwards every event of a touch sequence for the five game buttons, not just presses.
     * Returning false leaves the event unconsumed, so each button still runs its own touch
     * handling, such as its pressed state.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_game_left:
                if (panelListener != null) {
                    panelListener.onLeftTouch(event);
                }
                break;

            case R.id.btn_game_up:
                if (panelListener != null) {
                    panelListener.onUpTouch(event);
                }
                break;

            case R.id.btn_game_right:
                if (panelListener != null) {
                    panelListener.onRightTouch(event);
                }
                break;

            case R.id.btn_game_down:
                if (panelListener != null) {
                    panelListener.onDownTouch(event);
                }
                break;

            case R.id.btn_game_catch:
                if (panelListener != null) {
                    panelListener.onCatchTouch(event);
                }
                break;

            default:
                break;

        }
        return false;
    }

    /**
     * Clicks arrive as plain calls, while the direction and catch buttons pass raw MotionEvents,
     * so the listener decides how to treat press, move and release.
     */
    public interface PanelActionListener {
        void onShowMessage();
        void onRecharge();

        void onGameStart();

        void onUnsubscribe();

        void onLeftTouch(MotionEvent event);
        void onUpTouch(MotionEvent event);
        void onRightTouch(MotionEvent event);
        void onDownTouch(MotionEvent event);
        void onCatchTouch(MotionEvent event);
    }
}
