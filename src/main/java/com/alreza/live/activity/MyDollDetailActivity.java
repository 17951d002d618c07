/*
 * Shows one doll the user owns: reads the doll id from the launching intent, fetches its detail
 * through VipLotteryApi, fills the header views and then adds one status-specific panel below
 * them. The fetched MyDollDetail is kept in a field, because the feedback button reads it later
 * and does nothing until it is set. The single Subscription field lets each new load cancel the
 * previous one. The store panel is kept too, so onDestroy can unsubscribe it. A successful convert
 * in that panel reloads the whole screen and posts the doll id on the EventBus.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollDetailInfo;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.event.LongValue;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.mydolldetail.MyDollApplyView;
import com.alreza.live.ui.mydolldetail.MyDollConvertView;
import com.alreza.live.ui.mydolldetail.MyDollDeliverView;
import com.alreza.live.ui.mydolldetail.MyDollStoreView;
import com.alreza.live.util.FeedbackHelper;
import com.alreza.live.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDollDetailActivity extends BaseActivity {

    /**
     * Intent extra key, written by createIntent and read back in onCreate.
     */
    private static final String EXTRA_DOLL_ID = "DOLL_ID";
    private ImageView coverImage;

    private TextView rightText;

    private TextView titleText;

    private TextView tagText;

    private TextView createTimeText;

    private LinearLayout containerLayout;
    /**
     * Only set when the status-2 panel is built; other statuses leave it as it was, so onDestroy's
     * null check matters.
     */
    private MyDollStoreView operationView;

    private long dollId;
    private Subscription subscription;
    /**
     * Stays null until the first successful response; the feedback button checks this before
     * building its intent.
     */
    private MyDollDetail dollDetail;

    public static Intent createIntent(Context context, long dollId) {
        Intent intent = new Intent(context, MyDollDetailActivity.class);
        intent.putExtra(EXTRA_DOLL_ID, dollId);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_doll_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields -1, so both an absent id and a non-positive id go to the finish()
        // branch.
        dollId = getIntent().getLongExtra(EXTRA_DOLL_ID, -1);
        if (dollId <= 0) {
            finish();
        }

        // Views must be bound before loadDetail, because the response callback writes straight
        // into them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        setupNavBar();

        bindViews();
        containerLayout = findView(R.id.mdd_container_layout);
    }

    private void setupNavBar() {
        TextView leftBtn = findView(R.id.btn_nav_left);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.my_doll_detail_title);

        TextView rightBtn = findView(R.id.btn_nav_right);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_feedback, 0, 0, 0);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any detail has loaded, or when it lacks detail info, the tap is ignored
                // rather than sending incomplete feedback.
                if (dollDetail == null || dollDetail.getDetailInfo() == null) {
                    return;
                }

                Intent intent = FeedbackActivity.newIntent(getBaseContext(), FeedbackHelper.fromMyDollDetail(dollDetail, dollId, R.string.feedback_content_doll), null);
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        coverImage = findView(R.id.mdd_cover);
        rightText = findView(R.id.mdd_right);
        titleText = findView(R.id.mdd_title);
        tagText = findView(R.id.mdd_tag);
        createTimeText = findView(R.id.mdd_create_time);
    }

    private void showDetail(MyDollDetail detail) {
        // Relies on getDetailInfo() being non-null; every field below is read from it.
        MyDollDetailInfo detailInfo = detail.getDetailInfo();

        // An empty or null cover sets the default drawable directly; a real URL goes through the
        // loader with the same drawable as placeholder.
        if (TextUtils.isEmpty(detailInfo.getCover())) {
            coverImage.setImageResource(R.drawable.goods_default);
        } else {
            ImageLoader.loadWithPlaceholder(this, coverImage, detailInfo.getCover(), R.drawable.goods_default);
        }

        // Gift dolls get gray source text and a visible tag; all others get green text and a
        // hidden tag.
        if (detail.getDetailInfo().isGift()) {
            rightText.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
        } else {
            rightText.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
        }
        rightText.setText(detailInfo.getSource());

        titleText.setText(detailInfo.getTitle());
        createTimeText.setText(detailInfo.getCreatedTime());

        tagText.setVisibility(detailInfo.isGift() ? View.VISIBLE : View.GONE);
    }

    private void loadDetail() {
        // Cancelling first means only the newest request can reach onNext, so an older, slower
        // response cannot overwrite a reload.
        cancelRequest();

        // The call runs on the io scheduler and the result is delivered on the main thread, so
        // onNext may touch views.
        subscription = ApiProvider.getService(VipLotteryApi.class).getMyDollDetail(dollId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<MyDollDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MyDollDetailActivity.this, R.string.ba_loading_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<MyDollDetail> response) {
                        // A response whose isSuccess() is false is dropped, so the screen keeps
                        // what it already showed; errors in onError show a short message.
                        if (response.isSuccess()) {
                            dollDetail = response.getData();

                            showDetail(dollDetail);
                            // The header is filled first and the status panel second; both read
                            // the same stored detail.
                            showStatusView(dollDetail);
                        }
                    }
                });
    }

    private void cancelRequest() {
        // Nulling after unsubscribe makes repeated calls harmless; it is called before every load
        // and again on destroy.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    // The doll's status decides which panel is shown below the header
    private void showStatusView(MyDollDetail detail) {
        // Clearing first keeps exactly one panel after a reload. Status values outside 2 to 7
        // leave the container empty.
        containerLayout.removeAllViews();

        int status = detail.getDetailInfo().getStatus();
        switch (status) {
            case 2:
                containerLayout.addView(createOperationView(detail));
                break;
            case 3:
                containerLayout.addView(createWaitingView(detail));
                break;
            case 4:
                containerLayout.addView(createShippedView(detail));
                break;
            case 5:
            case 6:
            case 7:
                containerLayout.addView(createCompletedView(detail));
                break;
        }
    }

    private View createOperationView(MyDollDetail detail) {
        // The listener calls loadDetail, which rebuilds this panel, and then posts the doll id as
        // a LongValue for any EventBus subscriber.
        operationView = new MyDollStoreView(this, detail, dollId, new MyDollStoreView.ConvertListener() {
            @Override
            public void onConvertSuccess() {
                loadDetail();

                EventBus.getDefault().post(new LongValue(dollId));
            }
        });
        return operationView;
    }

    private View createWaitingView(MyDollDetail detail) {
        return new MyDollConvertView(this, detail);
    }

    private View createShippedView(MyDollDetail detail) {
        return new MyDollApplyView(this, detail);
    }

    private View createCompletedView(MyDollDetail detail) {
        return new MyDollDeliverView(this, detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending detail request so its callback cannot run against a destroyed activity.
        cancelRequest();
        if (operationView != null) {
            operationView.unsubscribe();
        }
    }
}
