/*
 * Shows a full-screen card-flip lottery with nine cards in a 3x3 grid, built in code by initCards
 * and backed by RxJava calls on the lottery API that run on the io scheduler and report back on
 * the main thread. loadInfo fetches balance, free count and price, and showInfo renders them and
 * decides whether the draw-all button is enabled. Each draw decrements the shared remainingDraws
 * counter, or sets it to zero for draw-all, then flips the card, and interceptView stays visible
 * while a request is in flight. When no draws remain, resetCardsDelayed flips the cards back after
 * two seconds, restores the counter and reloads info. Closing or cancelling releases every
 * subscription and the pending reset, then finishes the host activity.
 */
package com.alreza.live.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.LotteryDraw;
import com.alreza.live.data.bean.LotteryInfo;
import com.alreza.live.data.bean.LotteryItemInfo;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.LotteryCardView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 签到抽奖弹窗
 */

public class LotteryDialog extends DialogFragment implements View.OnClickListener {
    /**
     * initCards reads cardBackResIds by index up to this count, so it must not exceed that array's
     * length; with three cards per row it gives three rows.
     */
    private static final int CARD_COUNT = 9;
    private static final int CARDS_PER_ROW = 3;

    private LinearLayout cardContainer;
    private View interceptView;
    private ImageView closeButton;
    private Button drawAllButton;

    private TextView coinText;
    private TextView freeText;
    private TextView costText;
    private TextView hintText;

    /**
     * One back image per card index, so card i gets cardBackResIds[i].
     */
    private int[] cardBackResIds = new int[]{
            R.drawable.ic_flop_1,
            R.drawable.ic_flop_2,
            R.drawable.ic_flop_3,
            R.drawable.ic_flop_4,
            R.drawable.ic_flop_5,
            R.drawable.ic_flop_6,
            R.drawable.ic_flop_7,
            R.drawable.ic_flop_8,
            R.drawable.ic_flop_9
    };

    /**
     * The three subscriptions are kept only so releaseResources can unsubscribe them when the
     * dialog closes.
     */
    private Subscription infoSubscription;
    private Subscription drawSubscription;
    private Subscription drawAllSubscription;
    /**
     * The reset task posted on the root view; it is kept so releaseResources can remove it if the
     * dialog closes before it runs.
     */
    private Runnable resetRunnable;

    /**
     * Draws left in the current round: each single draw lowers it by one, draw-all sets it to
     * zero, and the reset sets it back to 9. showInfo uses it to work out the draw-all price.
     */
    private int remainingDraws = 9;//剩余可翻牌次数
    /**
     * Cards are stored in creation order, so index i is row i / 3 and column i % 3; e.g. index 5
     * is row 1, column 2.
     */
    private List<LotteryCardView> cards = new LinkedList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle takes effect only when called before the dialog is created, so it comes before
        // super.onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_lottery, container, false);

        cardContainer = (LinearLayout) view.findViewById(R.id.lottery_layout);
        interceptView = view.findViewById(R.id.intercept_view);
        interceptView.setOnClickListener(this);

        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        drawAllButton = (Button) view.findViewById(R.id.btn_draw_all);
        drawAllButton.setOnClickListener(this);

        coinText = (TextView) view.findViewById(R.id.coin_text);
        freeText = (TextView) view.findViewById(R.id.free_text);
        costText = (TextView) view.findViewById(R.id.cost_text);
        hintText = (TextView) view.findViewById(R.id.hint_text);

        // The cards and info views are all found above, so initCards and loadInfo can safely use
        // them.
        initCards();
        loadInfo();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // A window feature has to be requested before content is set; super.onActivityCreated sets
        // the dialog's content view, so requesting after it would throw.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onActivityCreated(savedInstanceState);

        // Set after super so the transparent background and full-screen size apply to the dialog's
        // window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // 动态初始化 9 张抽奖翻牌
    private void initCards() {
        cardContainer.removeAllViews();

        // Zero width with weight 1 makes the three cards in a row split its width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Rows get zero size on the weighted axis and weight 1, so the rows share the container's
        // space equally.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        rowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rowLayoutParams.weight = 1;

        LinearLayout layout = null;
        for (int i = 0; i < CARD_COUNT; i++) {
            // A new row starts at indices 0, 3 and 6; index 0 always creates one, so layout is
            // never null when a card is added.
            if (i % CARDS_PER_ROW == 0) {
                layout = new LinearLayout(getContext());
                layout.setLayoutParams(rowLayoutParams);
                cardContainer.addView(layout);
            }

            LotteryCardView cardView = new LotteryCardView(getContext());
            cardView.setLayoutParams(layoutParams);
            cardView.setCardBackResId(cardBackResIds[i]);
            layout.addView(cardView);

            cards.add(cardView);

            final int cardIndex = i;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a card whose isShowingFront() is true starts a draw, so a card already
                    // flipped in this round ignores taps until the reset.
                    if (cards.get(cardIndex).isShowingFront())
                        drawCard(cardIndex);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views, told apart by identity.
        if (v == drawAllButton) {
            drawAll();
        } else if (v == closeButton) {
            closeDialog();
        } else if (v == interceptView) {
            // interceptView is visible only while a draw request runs, so taps during that time
            // show a waiting message.
            ToastUtils.show(DollLiveApplication.getAppContext(), ResourceUtils.getString(R.string.lottery_waiting));
        }
    }

    private void showInfo(LotteryInfo info) {
        ImageSpan span = new ImageSpan(getContext(), R.drawable.ic_me_coin, ImageSpan.ALIGN_BASELINE);
        SpannableString ss = new SpannableString(ResourceUtils.getString(R.string.lottery_balance, info.getBalance()));
        // The coin icon replaces characters 3 to 5 of the formatted balance text; if the string
        // resource changes, the icon moves or setSpan throws for out-of-range indices.
        ss.setSpan(span, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinText.setText(ss);

        freeText.setText(Html.fromHtml(ResourceUtils.getString(R.string.lottery_free_count, info.getFreeCount())));

        costText.setText(ResourceUtils.getString(R.string.lottery_cost, info.getPrice()));

        hintText.setText(info.getDescription());

        //加载“一键刮开”按钮上的文字，并且根据余额和刮开次数决定是否亮起按钮
        boolean canAfford;
        // Paid draws are the remaining ones minus free ones. Example: 9 remaining, 2 free, price
        // 10 gives 7 paid draws costing 70, so a balance of 70 or more enables the button.
        int drawCount = remainingDraws - info.getFreeCount();
        // A balance at least equal to the total cost enables the button.
        if (info.getPrice() * drawCount <= info.getBalance()) {
            canAfford = true;
        } else {
            canAfford = false;
        }
        if (remainingDraws > 0) {
            SpannableString rightString = new SpannableString(ResourceUtils.getString(R.string.lottery_all_cost,
                    drawCount * info.getPrice()));
            // The same coin span marks characters 5 to 7 of the draw-all cost text.
            rightString.setSpan(span, 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            drawAllButton.setText(rightString);
        } else {
            drawAllButton.setText(R.string.lottery_draw_finish);
        }
        // The button is enabled only when draws remain and the balance covers their cost.
        drawAllButton.setEnabled(remainingDraws > 0 && canAfford);
    }

    private void loadInfo() {
        // If the request fails, the displayed info stays unchanged because onError does nothing.
        infoSubscription =
                ApiProvider.getService(VipLotteryApi.class)
                        .getLotteryInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<LotteryInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseResponse<LotteryInfo> response) {
                                handleResponse(response);
                            }

                            private void handleResponse(BaseResponse<LotteryInfo> response) {
                                if (response.isSuccess()) {
                                    showInfo(response.getData());
                                }
                            }
                        });
    }

    /**
     * @param position 0-8 代表 3x3 的配置
     */
    private void drawCard(final int position) {
        // Shown before the request so further taps are caught until onCompleted or onError hides
        // it again.
        interceptView.setVisibility(View.VISIBLE);
        drawSubscription = ApiProvider.getService(VipLotteryApi.class).withdrawLottery(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LotteryDraw>>() {
                    @Override
                    public void onCompleted() {
                        interceptView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        interceptView.setVisibility(View.GONE);
                        // HTTP errors may carry a server message, which showHttpError extracts;
                        // any other error shows the generic failure text.
                        if (e instanceof HttpException) {
                            showHttpError((HttpException) e, R.string.lottery_fail);
                        } else {
                            ToastUtils.show(getContext(), R.string.lottery_fail);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<LotteryDraw> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<LotteryDraw> response) {
                        if (response.isSuccess()) {
                            // The counter changes only after the server confirms the draw.
                            remainingDraws--;
                            LotteryDraw data = response.getData();

                            // Only the first returned item sets the card face; without items the
                            // card still flips but gets no new face image.
                            if (data.getItems() != null && data.getItems().size() > 0) {
                                cards.get(position).setCardFaceImageUrl(data.getItems().get(0).getImage());
                            }
                            cards.get(position).flip();
                            // The draw response carries fresh info, so the balance and button
                            // update without another request.
                            showInfo(data.getInfo());
                            EventBus.getDefault().post(new FlagPair(false));
                            //翻牌结束以后，恢复成原来的背面
                            if (remainingDraws == 0) {
                                resetCardsDelayed();
                            }
                        } else {
                            ToastUtils.show(getContext(), R.string.lottery_fail);
                        }
                    }
                });
    }

    private void drawAll() {
        interceptView.setVisibility(View.VISIBLE);
        // Requests every remaining draw in one call.
        drawAllSubscription = ApiProvider.getService(VipLotteryApi.class).withdrawLottery(remainingDraws)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LotteryDraw>>() {
                    @Override
                    public void onCompleted() {
                        interceptView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        interceptView.setVisibility(View.GONE);
                        if (e instanceof HttpException) {
                            showHttpError((HttpException) e, R.string.lottery_fail);
                        } else {
                            ToastUtils.show(getContext(), R.string.lottery_fail);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<LotteryDraw> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<LotteryDraw> response) {
                        if (response.isSuccess()) {
                            remainingDraws = 0;
                            LotteryDraw data = response.getData();

                            //显示新的奖品
                            int itemCount = 0;
                            if (data.getItems() != null) {
                                itemCount = data.getItems().size();
                            }
                            // Items are handed out in card order to cards whose isShowingFront()
                            // is true. Example: with cards 0 and 4 already flipped and three
                            // items, cards 1, 2 and 3 get items 0, 1 and 2; cards 5 to 8 flip
                            // without a new face.
                            int itemIndex = 0;
                            for (int i = 0; i < CARD_COUNT; i++) {
                                if (cards.get(i).isShowingFront()) {
                                    if (itemCount > itemIndex) {
                                        cards.get(i).setCardFaceImageUrl(data.getItems().get(itemIndex).getImage());
                                        itemIndex++;
                                    }
                                    cards.get(i).flip();
                                }
                            }
                            showInfo(data.getInfo());
                            EventBus.getDefault().post(new FlagPair(false));
                            //翻牌结束以后，恢复成原来的背面
                            resetCardsDelayed();
                        } else {
                            ToastUtils.show(getContext(), R.string.lottery_fail);
                        }
                    }
                });
    }

    private void showHttpError(HttpException e, int stringResId) {
        // Status 500 shows the given text. Other statuses parse the error body as a BaseResponse
        // and show its message; any exception while reading or parsing falls back to the given
        // text.
        try {
            if (e.code() == 500) {
                ToastUtils.show(DollLiveApplication.getAppContext(), stringResId);
            } else {
                BaseResponse response = BaseResponse.fromJson(e.response().errorBody().string(), Void.class);
                ToastUtils.show(DollLiveApplication.getAppContext(), response.getMsg());
            }
        } catch (Exception e1) {
            ToastUtils.show(DollLiveApplication.getAppContext(), stringResId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        releaseResources();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void closeDialog() {
        // Exceptions are swallowed, so a missing activity after release does not crash.
        try {
            releaseResources();
            getActivity().finish();
        } catch (Exception ex) {
        }
    }

    private void releaseResources() {
        // Stores today's day of the year; the year is not stored, so the value repeats every year.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SettingsManager.getInstance().setLastSignDayBackup(dayOfYear);
        if (infoSubscription != null) {
            infoSubscription.unsubscribe();
            infoSubscription = null;
        }
        if (drawSubscription != null) {
            drawSubscription.unsubscribe();
            drawSubscription = null;
        }
        if (drawAllSubscription != null) {
            drawAllSubscription.unsubscribe();
            drawAllSubscription = null;
        }
        // The pending reset can only be removed while the root view exists.
        if (resetRunnable != null && getView() != null) {
            getView().removeCallbacks(resetRunnable);
            resetRunnable = null;
        }
    }

    private void resetCardsDelayed() {
        // getView() must be non-null when this runs; the runnable is removed when the dialog
        // closes.
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                // Every card not showing its front is flipped back, and the counter returns to a
                // full round of 9.
                for (int i = 0; i < 9; i++) {
                    if (!cards.get(i).isShowingFront()) {
                        cards.get(i).flip();
                    }
                }
                remainingDraws = 9;
                loadInfo();
            }
        };
        // Runs 2000 ms later on the main thread via the root view's handler.
        getView().postDelayed(resetRunnable, 2000);
    }
}
