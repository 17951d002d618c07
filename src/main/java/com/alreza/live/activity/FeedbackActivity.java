/*
 * Shows a list of feedback reasons, where the last row takes free text, and sends the chosen text
 * into a customer-service chat. newIntent packs an optional serializable record and a room string.
 * initViews reads them back, shows the record in a top card and fills the list. FeedbackAdapter
 * owns the selection and the typed text, and both the footer button and onRestart read them
 * through getSelectedContent. buildFeedbackContent turns that text into the chat message, using
 * the record when there is one and the room string when there is not.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.CustomerServiceManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.FeedbackHelper;
import com.alreza.live.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    /**
     * Extra keys shared by newIntent and initViews; both sides must use the same constant or the
     * values read back as null.
     */
    private static final String RECORD_INFO_KEY = "EXTRA_RECORD_INFO";

    private static final String ROOM_INFO_KEY = "EXTRA_ROOM_INFO";

    private FeedbackHelper.FeedbackInfo feedbackInfo;

    private String roomInfo;

    private FeedbackAdapter feedbackAdapter;

    /**
     * Holds the boolean returned by the submit button's openChat call; onRestart reads it and
     * resets it afterwards.
     */
    private boolean submitted = false;

    /**
     * Kept as a field because FeedbackAdapter.setSelectedPosition enables it; createFooterView
     * assigns it before setAdapter, so it exists before any row can be tapped.
     */
    private View submitButton;

    public static Intent newIntent(Context context, FeedbackHelper.FeedbackInfo info, String roomInfo) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A null record is left out of the intent, so initViews reads null, the top card is hidden
        // and the message is built from the room string.
        if (info != null) {
            intent.putExtra(RECORD_INFO_KEY, info);
        }
        intent.putExtra(ROOM_INFO_KEY, roomInfo);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fetching_feedback;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Opens the chat again with the last argument false, using the same selected text. The
        // early return on empty text skips the reset below, so the flag stays set until a later
        // restart.
        if (submitted) {
            String feedback = feedbackAdapter.getSelectedContent();
            if (TextUtils.isEmpty(feedback)) {
                ToastUtils.showToast(FeedbackActivity.this, R.string.toast_feedback_null);
                return;
            }
            UserInfo info = UserInfoManager.getInstance().getUserInfo();
            // Passes the application context rather than this activity.
            CustomerServiceManager.getInstance().openChat(DollLiveApplication.getInstance().getApplicationContext(), info, buildFeedbackContent(feedback),false);
        }
        submitted = false;
    }

    private void initNavBar() {
        final TextView navLeft = (TextView) findView(R.id.btn_nav_left);
        navLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        navLeft.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.feedback_title);

        TextView navRight = (TextView) findView(R.id.btn_nav_right);
        navRight.setVisibility(View.GONE);
    }

    private void initViews() {
        Intent intent = getIntent();
        // Must run before bindFeedbackInfo and any buildFeedbackContent call, since both branch on
        // whether feedbackInfo is null.
        feedbackInfo = (FeedbackHelper.FeedbackInfo) intent.getSerializableExtra(RECORD_INFO_KEY);
        roomInfo = intent.getStringExtra(ROOM_INFO_KEY);

        bindFeedbackInfo();

        ListView listView = (ListView) findView(R.id.feedback_lv);
        // createFooterView also assigns submitButton, which the adapter created on the next lines
        // relies on.
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());
        feedbackAdapter = new FeedbackAdapter(getReasons());
        listView.setAdapter(feedbackAdapter);
    }

    private void bindFeedbackInfo() {
        View topLayout = findView(R.id.feedback_top_layout);
        ImageView cover = (ImageView) findView(R.id.fri_cover);
        TextView rightTxt = (TextView) findView(R.id.fri_right);
        TextView title = (TextView) findView(R.id.fri_title);
        TextView time = (TextView) findView(R.id.fri_create_time);

        if (feedbackInfo == null) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            // A null or empty cover shows the default drawable directly; otherwise the loader gets
            // the same drawable as its fallback.
            if (TextUtils.isEmpty(feedbackInfo.getCover())) {
                cover.setImageResource(R.drawable.goods_default);
            } else {
                ImageLoader.loadWithDrawable(this, cover, feedbackInfo.getCover(), R.drawable.goods_default);
            }
            title.setText(feedbackInfo.getTitle());
            time.setText(feedbackInfo.getCreateTime());
            rightTxt.setText(feedbackInfo.getRightTxt());
            rightTxt.setTextColor(feedbackInfo.getRightTxtColor());
            // Clears any left, top, right or bottom drawable on the right-hand label, leaving only
            // the text and colour from the record.
            rightTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_header, null);
        return headerView;
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_footer, null);
        submitButton = footerView.findViewById(R.id.ff_btn);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = feedbackAdapter.getSelectedContent();
                if (TextUtils.isEmpty(feedback)) {
                    ToastUtils.showToast(FeedbackActivity.this, R.string.toast_feedback_null);
                } else {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    // The chat is opened with the last argument true, and the activity finishes
                    // whatever openChat returns.
                    submitted = CustomerServiceManager.getInstance().openChat(DollLiveApplication.getInstance().getApplicationContext(), userInfo, buildFeedbackContent(feedback), true);
                    finish();
                }
            }
        });
        return footerView;
    }

    private List<String> getReasons() {
        String[] reasons = getResources().getStringArray(R.array.fetching_feedback_reason);
        // Arrays.asList gives a fixed-size view of the array; the adapter copies it into its own
        // ArrayList.
        return Arrays.asList(reasons);
    }

    private String buildFeedbackContent(String selectedContent) {
        if (feedbackInfo != null) {
            // The record supplies the format resource, with the doll id as text and then the
            // chosen reason as arguments; for example, doll id 42 and reason "A" pass "42" and
            // "A".
            return getString(feedbackInfo.getFeedbackTextResId(), String.valueOf(feedbackInfo.getDollId()), selectedContent);
        } else {
            return getString(R.string.feedback_content_room, roomInfo, selectedContent);
        }
    }

    class FeedbackAdapter extends BaseAdapter {
        /**
         * -1 means nothing is chosen yet, and getSelectedContent then returns null.
         */
        private int selectedPosition = -1;
        /**
         * Stays null until the user types in the last row; afterTextChanged stores the trimmed
         * text on each edit.
         */
        private String customText = null;
        private List<String> items = new ArrayList<>();

        public FeedbackAdapter(List<String> reasons) {
            items.addAll(reasons);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows straight from items, so no item or id is exposed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Tapping the row that is already chosen does nothing. A new choice redraws every row, so
         * only one check mark shows and the text box appears only on the last row. It also enables
         * the submit button, and nothing in this code disables it again.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
                submitButton.setEnabled(true);
            }
        }

        public String getSelectedContent() {
            // With four reasons, positions 0 to 2 return the reason text and position 3 returns
            // customText. That may be null or empty, so callers test the result with
            // TextUtils.isEmpty.
            if (selectedPosition < 0 || selectedPosition > getCount()) {
                return null;
            }
            // The last reason is the free-text option
            if (selectedPosition < getCount() - 1) {
                return items.get(selectedPosition);
            } else {
                return customText;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each text watcher
            // sits on a fresh EditText and watchers never pile up on a reused view.
            View view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.layout_feedback_item, null);
            View topLayout = view.findViewById(R.id.ff_top_layout);
            TextView textView = (TextView) view.findViewById(R.id.ff_tv);
            ImageView checkBox = (ImageView) view.findViewById(R.id.ff_cb);
            final EditText editText = (EditText) view.findViewById(R.id.ff_content);
            // The text box and its watcher exist only on the last row, and only while that row is
            // chosen.
            if (position == getCount() - 1) {
                if (selectedPosition == position) {
                    editText.setVisibility(View.VISIBLE);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            customText = editText.getText().toString().trim();
                        }
                    });
                } else {
                    editText.setVisibility(View.GONE);
                }
            } else {
                editText.setVisibility(View.GONE);
            }
            if (selectedPosition == position) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }

            textView.setText(items.get(position));
            // Restores the saved text after each redraw. On the chosen last row the watcher is
            // already attached, so this also runs afterTextChanged, which stores the same trimmed
            // value again.
            editText.setText(customText);

            // The whole top area of the row, not only the check mark, chooses the row.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            return view;
        }
    }
}
