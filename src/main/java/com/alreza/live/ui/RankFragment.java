/*
 * Shows one ranking, charge or possession, chosen by the type of the RankCategory held in the
 * arguments. createContentView builds the view, and loadData starts the first request; reload and
 * the loading page's retry callback call loadRankList again. A single Subscription is kept and
 * cancelled before each new request and in onDestroyView. Its result goes to showRankList, which
 * fills the user's own rank card, the value label, a three-slot podium and a list of the remaining
 * entries. Podium and list taps open MyDollActivity for that entry's id, while the own-rank card
 * opens the logged-in user's.
 */
package com.alreza.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Rank;
import com.alreza.live.data.bean.RankCategory;
import com.alreza.live.data.bean.RankList;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.RankAdapter;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.base.LazyFragment;
import com.alreza.live.widget.list.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class RankFragment extends LazyFragment {

    private static final String ARG_CATEGORY = "rank_category";

    private TextView myNickText;
    private TextView myOrderText;
    private TextView myValueText;
    private ImageView myAvatarView;
    /**
     * Podium slots in place order, with index 0 for first place; createContentView fills each of
     * these lists with three views.
     */
    private List<ImageView> topAvatars = new ArrayList<>();
    private List<TextView> topNicks = new ArrayList<>();
    private List<TextView> topValues = new ArrayList<>();
    private RecyclerView rankList;
    private LoadingPage loadingPage;
    private RankAdapter rankAdapter;
    private RankCategory category;
    private View myRankView;
    private TextView labelValue;
    private TextView hintText;
    /**
     * The rank request in flight, if any, kept so it can be cancelled.
     */
    private Subscription rankSubscription;

    /**
     * Use this factory: onCreate reads the category back from the arguments.
     */
    public static RankFragment newInstance(RankCategory category) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (RankCategory) getArguments().getSerializable(ARG_CATEGORY);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_rank, container, false);
        rankList = (RecyclerView) contentView.findViewById(R.id.list);
        loadingPage = (LoadingPage) contentView.findViewById(R.id.loading_page);
        myRankView = contentView.findViewById(R.id.my_rank);
        labelValue = (TextView) contentView.findViewById(R.id.label_value);
        hintText = (TextView) contentView.findViewById(R.id.hint);
        myNickText = (TextView) contentView.findViewById(R.id.my_nick);
        myOrderText = (TextView) contentView.findViewById(R.id.my_order);
        myValueText = (TextView) contentView.findViewById(R.id.my_value);
        myAvatarView = (ImageView) contentView.findViewById(R.id.my_avatar);
        // Slot i of topAvatars, topNicks and topValues belongs to place i + 1, so the three lists
        // must be filled in the same order.
        topAvatars.add((ImageView) contentView.findViewById(R.id.top1_avatar));
        topAvatars.add((ImageView) contentView.findViewById(R.id.top2_avatar));
        topAvatars.add((ImageView) contentView.findViewById(R.id.top3_avatar));
        topNicks.add((TextView) contentView.findViewById(R.id.top1_nick));
        topNicks.add((TextView) contentView.findViewById(R.id.top2_nick));
        topNicks.add((TextView) contentView.findViewById(R.id.top3_nick));
        topValues.add((TextView) contentView.findViewById(R.id.top1_value));
        topValues.add((TextView) contentView.findViewById(R.id.top2_value));
        topValues.add((TextView) contentView.findViewById(R.id.top3_value));
        rankAdapter = new RankAdapter(getContext(), category);
        rankAdapter.setItemClickListener(new ItemClickListener<RankAdapter.RankHolder>() {
            @Override
            public void onItemClick(View view, int position, RankAdapter.RankHolder holder) {
                // The adapter holds only the ranks after the first three, so this position is
                // counted from fourth place.
                Rank rank = rankAdapter.getItem(position);
                openMyDoll(rank.getId());
            }
        });
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        rankList.addItemDecoration(new DividerDecoration(ResourceUtils.getColor(R.color.color_divider), DensityUtils.dp2px(1), 1,
                DensityUtils.dp2px(15)));
        rankList.setHasFixedSize(true);
        rankList.setNestedScrollingEnabled(false);
        rankList.setAdapter(rankAdapter);
        loadingPage.setCallback(new LoadingPage.ResultCallback() {
            @Override
            public void onResult(LoadingPage.LoadResult result) {
                // Any failure result retries when tapped; a NO_DATA result does not.
                if (result != LoadingPage.LoadResult.NO_DATA) {
                    loadRankList();
                }
            }
        });
        return contentView;
    }

    @Override
    protected void loadData() {
        loadRankList();
    }

    public void reload() {
        // rankList is set only in createContentView, so a reload before the view exists does
        // nothing.
        if (rankList != null)
            loadRankList();
    }

    @Override
    public void onDestroyView() {
        // Cancels the request in flight so that its result does not touch views from a destroyed
        // view hierarchy.
        if (rankSubscription != null) {
            rankSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Type 1 loads the charge ranking and type 2 the possession ranking. Any other type sends no
     * request. A failed or unsuccessful response shows the loading page's failure result, which
     * retries when tapped.
     */
    private void loadRankList() {
        Observable<BaseResponse<RankList>> observable = null;
        if (category.getType() == 1) {
            observable = ApiProvider.getService(VipLotteryApi.class).getChargeRank();
        } else if (category.getType() == 2) {
            observable = ApiProvider.getService(VipLotteryApi.class).getPossessionRank();
        }
        if (observable != null) {
            // A previous request still running is cancelled, so only the latest result reaches
            // showRankList.
            if (rankSubscription != null) {
                rankSubscription.unsubscribe();
            }
            rankSubscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<RankList>>() {
                        @Override
                        public void onNext(BaseResponse<RankList> data) {
                            if (data.isSuccess()) {
                                showRankList(data.getData());
                            } else {
                                loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // With no network the loading page shows NETWORK_ERROR; any other
                            // error shows REQUEST_FAIL.
                            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                loadingPage.showResultFor(LoadingPage.LoadResult.NETWORK_ERROR);
                            } else {
                                loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
                            }
                        }
                    });
        }
    }

    private void showRankList(RankList rankList) {
        // An empty top list hides the list and shows the empty-record message in the loading page.
        // The own-rank card below is still filled.
        if (rankList.getTopRanks().size() == 0) {
            this.rankList.setVisibility(View.GONE);
            loadingPage.showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_caught_record_empty), "", 0);
        } else {
            this.rankList.setVisibility(View.VISIBLE);
            loadingPage.hideLoading();
        }
        if (rankList.getUser() == null) {
            myRankView.setVisibility(View.GONE);
        } else {
            myRankView.setVisibility(View.VISIBLE);
            myRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    // This card opens the logged-in user's id from UserInfoManager, not the id in
                    // the ranking's user entry.
                    openMyDoll(userInfo.getId());
                }
            });
            myNickText.setText(rankList.getUser().getName());
            myValueText.setText(String.valueOf(rankList.getUser().getMoney()));
            // Type 1 uses the amount colour and type 2 the primary colour; any other type keeps
            // the layout's colour.
            if (category.getType() == 1)
                myValueText.setTextColor(ResourceUtils.getColor(R.color.text_color_amount));
            else if (category.getType() == 2)
                myValueText.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
            // A rank of 0 or less shows the no-order text instead of a place number.
            if (rankList.getUser().getRank() > 0) {
                myOrderText.setText(getString(R.string.rank_my_order, rankList.getUser().getRank()));
            } else {
                myOrderText.setText(R.string.rank_no_order);
            }
            ImageLoader.displayCircle(getContext(), myAvatarView, rankList.getUser().getAvatar(), R.drawable.avatar_default);
        }
        if (category.getType() == 1) {
            labelValue.setText(R.string.rank_label_recharge);
            // The hint text shows only for type 1, the charge ranking.
            hintText.setVisibility(View.VISIBLE);
        } else if (category.getType() == 2) {
            labelValue.setText(R.string.rank_label_doll);
            hintText.setVisibility(View.GONE);
        }
        // Fills the three podium slots by taking items off the head of getTopRanks, which changes
        // the list. With fewer than 3 entries, the slots left over are cleared.
        for (int i = 0; i < 3; i++) {
            // Example: 10 entries put places 1 to 3 on the podium and leave 7 for the list. 2
            // entries fill two slots, hide the third avatar and leave the list empty.
            if (rankList.getTopRanks().size() > 0) {
                // rank is final, so each avatar's click listener opens the user of its own slot.
                final Rank rank = rankList.getTopRanks().remove(0);
                topNicks.get(i).setText(rank.getName());
                topValues.get(i).setText(String.valueOf(rank.getMoney()));
                if (category.getType() == 1)
                    topValues.get(i).setTextColor(ResourceUtils.getColor(R.color.text_color_amount));
                else if (category.getType() == 2)
                    topValues.get(i).setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
                topAvatars.get(i).setVisibility(View.VISIBLE);
                topAvatars.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMyDoll(rank.getId());
                    }
                });
                ImageLoader.displayCircle(getContext(), topAvatars.get(i), rank.getAvatar(), R.drawable.avatar_default);
            } else {
                topNicks.get(i).setText("");
                topValues.get(i).setText("");
                topAvatars.get(i).setOnClickListener(null);
                // INVISIBLE rather than GONE keeps the empty slot's space in the podium.
                topAvatars.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // The first three entries have been removed by now, so the adapter gets only the entries
        // from fourth place on.
        rankAdapter.replaceAll(rankList.getTopRanks());
        rankAdapter.notifyDataSetChanged();
    }

    private void openMyDoll(int userId) {
        Intent intent = MyDollActivity.newIntent(getContext(), userId);
        getContext().startActivity(intent);
    }
}
