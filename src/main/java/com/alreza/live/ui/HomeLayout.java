/*
 * Builds the home screen: a banner, a category tab strip over a ViewPager of DollCategoryFragment
 * pages, the coin balance, a message dot and a recommendation image. The constructor inflates and
 * binds the views and starts the balance and recommendation loads. setSupportFragmentManager must
 * then supply the pager adapter before any category result arrives, since building pages writes
 * into it. refresh, also fired by pull-to-refresh, reloads banners and categories; the first
 * result builds the tabs, and later results rebuild them only when ids or names differ, keeping
 * the selected category. startPolling and the update methods pass doll ids and web-socket updates
 * to the selected page.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.activity.MessageActivity;
import com.alreza.live.activity.RechargeActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DollCategory;
import com.alreza.live.data.bean.RecommendInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.CampaignTimerManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.base.ListPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HomeLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Gap between doll update requests while polling.
     */
    private static final int REFRESH_INTERVAL_MS = 10_000;

    private View msgDot;
    private SwipeRefreshLayout refreshLayout;
    private TabLayout categoryTabs;
    private ViewPager viewPager;
    private View addBtn;
    private View firstChargeBadge;
    private TextView coinsText;
    private View rechargeButton;
    private ListPagerAdapter<DollCategoryFragment> pagerAdapter;
    private int currentTabIndex;
    private BannerLayout bannerLayout;
    /**
     * Pages in tab order. When categories came back empty, this holds a single All page while
     * categories stays empty.
     */
    private List<DollCategoryFragment> pages = new ArrayList<>();
    /**
     * Category id to select when the tabs are first built; -1 means none is pending.
     */
    private int pendingTabId = -1;
    /**
     * The category list the tabs were last built from, with the All entry first.
     */
    private List<DollCategory> categories = new ArrayList<>();
    private Timer refreshTimer;
    private ImageView recommendView;

    public HomeLayout(Context context) {
        this(context, null);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // setupViews must run first, because it inflates layout_main and bindViews looks up views
        // inside it.
        setupViews(context);
        bindViews();
        refreshBalance();
        loadRecommend();
    }

    public void setSupportFragmentManager(FragmentManager fm) {
        // The adapter exists only after this call, and populateTabs and updateCategories call
        // setItems on it, so this must run before the first category response.
        pagerAdapter = new ListPagerAdapter<>(fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void bindViews() {
        addBtn = findViewById(R.id.btn_add);
        firstChargeBadge = findViewById(R.id.first_charge);
        coinsText = (TextView) findViewById(R.id.coins);
        recommendView = (ImageView) findViewById(R.id.recommend);
        rechargeButton = findViewById(R.id.recharge_button);
        rechargeButton.setOnClickListener(this);
    }

    private void setupViews(Context context) {
        // Inflating with this as root attaches layout_main's children directly to this vertical
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_main, this);
        View msgButtonLayout = findViewById(R.id.main_title_msg_layout);
        msgDot = findViewById(R.id.main_title_msg_dot);
        msgDot.setVisibility(GONE);
        msgButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MessageActivity.class);
                getContext().startActivity(intent);
                // The unread dot is hidden as soon as the message screen is opened.
                msgDot.setVisibility(GONE);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        categoryTabs = (TabLayout) findViewById(R.id.category_tabs);
        // Stays hidden until a non-empty category list arrives.
        categoryTabs.setVisibility(GONE);
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTabIndex follows the selected tab, and it is the page that polling and
                // doll updates address.
                currentTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        bannerLayout = (BannerLayout) findViewById(R.id.banner_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses,
                // so pull-to-refresh is enabled only when the bar is fully open.
                if (i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        bannerLayout.loadBanners();
    }

    public void refresh() {
        if (bannerLayout != null)
            bannerLayout.loadBanners();
        CampaignTimerManager.getInstance().clearCampaigns();
        loadCategories();
    }

    public void loadCategories() {
        // Both callbacks stop the swipe spinner and then go through applyCategories, so an error
        // is handled like an empty list.
        ApiManager.getInstance().loadDollCategories(new DataCallback<List<DollCategory>>() {
            @Override
            public void onSuccess(List<DollCategory> data) {
                refreshLayout.setRefreshing(false);
                if (data == null || data.size() == 0) {
                    categoryTabs.setVisibility(GONE);
                } else {
                    categoryTabs.setVisibility(VISIBLE);
                    // The All entry, with id -1, is inserted into the server's list itself. For
                    // example, 4 categories become 5 pages, and an off-screen limit of 6 keeps
                    // every page alive when switching tabs.
                    DollCategory allCategory = createAllCategory();
                    data.add(0, allCategory);
                    if (viewPager != null)
                        viewPager.setOffscreenPageLimit(data.size() + 1);
                }
                applyCategories(data);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                categoryTabs.setVisibility(GONE);
                applyCategories(null);
            }
        });
    }

    private DollCategory createAllCategory() {
        DollCategory category = new DollCategory();
        category.setId(-1);
        category.setName(ResourceUtils.getString(R.string.label_category_all));
        return category;
    }

    private void applyCategories(List<DollCategory> data) {
        // An empty pages list means the tabs were never built, so the first response builds them
        // and later ones go through the change check.
        if (pages.isEmpty()) {
            populateTabs(data);
        } else {
            updateCategories(data);
        }
    }

    private void populateTabs(List<DollCategory> data) {
        // Unbinds the tabs from the pager before the pages are rebuilt.
        categoryTabs.setupWithViewPager(null);
        // With no categories the pager gets one All page and the tabs stay unbound, so no tab
        // titles are set and categories stays empty.
        if (data == null || data.isEmpty()) {
            DollCategory category = createAllCategory();
            pages.add(DollCategoryFragment.newInstance(category));
            pagerAdapter.setItems(pages);
        } else {
            categories.addAll(data);
            for (int i = 0; i < categories.size(); i++) {
                DollCategory category = categories.get(i);
                DollCategoryFragment page = DollCategoryFragment.newInstance(category);
                pages.add(page);
            }
            pagerAdapter.setItems(pages);
            categoryTabs.setupWithViewPager(viewPager);
            // setupWithViewPager creates one tab per adapter page, so tab i exists for each
            // category i.
            for (int i = 0; i < categories.size(); i++) {
                categoryTabs.getTabAt(i).setText(categories.get(i).getName());
            }
        }
        // A pending id from setAutoJumpTabId is used once and then cleared. An id not in the list,
        // or any id while categories is empty, selects index 0.
        if (pendingTabId > -1) {
            currentTabIndex = indexOfCategory(pendingTabId);
            pendingTabId = -1;
        } else {
            currentTabIndex = 0;
        }
        viewPager.setCurrentItem(currentTabIndex);
        pages.get(currentTabIndex).stopRefresh();
        postTabPadding();
    }

    /**
     * Compares the lists in order by id and by name. Example: old ids [-1, 3] against new ids [-1,
     * 3, 5] differ in size and return true. An empty or null new list counts as changed only if
     * the tabs were built from real categories.
     */
    private boolean isCategoryChanged(List<DollCategory> newData) {
        if (newData == null || newData.isEmpty()) {
            return !categories.isEmpty();
        }
        if (newData.size() != categories.size()) {
            return true;
        }
        for (int i = 0; i < newData.size(); i++) {
            DollCategory oldItem = categories.get(i);
            DollCategory newItem = newData.get(i);
            if (oldItem.getId() != newItem.getId() ||
                    !TextUtils.equals(oldItem.getName(), newItem.getName())) {
                return true;
            }
        }
        return false;
    }

    private void updateCategories(List<DollCategory> data) {
        // For an unchanged list the pages are kept, and only the current page's stopRefresh is
        // called.
        if (!isCategoryChanged(data)) {
            pages.get(currentTabIndex).stopRefresh();
            return;
        }
        categoryTabs.setupWithViewPager(null);
        categoryTabs.removeAllTabs();
        // currentId records the id of the selected category so that the same category can be
        // selected again after the rebuild. It stays 0 when categories was empty.
        int currentId = 0;
        if (!pages.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                currentId = categories.get(currentTabIndex).getId();
            }
        }
        categories.clear();
        pages.clear();
        // assignTabIndex falls back to 0 when the old selected id is absent from the new list.
        // Example: selected id 7 at index 2, new list with id 7 at index 4, so the pager moves to
        // page 4.
        currentTabIndex = 0;
        int assignTabIndex = currentTabIndex;
        if (data == null || data.isEmpty()) {
            DollCategory category = createAllCategory();
            DollCategoryFragment page = DollCategoryFragment.newInstance(category);
            pages.add(page);
            pagerAdapter.setItems(pages);
        } else {
            categories.addAll(data);
            for (int i = 0; i < categories.size(); i++) {
                DollCategory category = categories.get(i);
                DollCategoryFragment page = DollCategoryFragment.newInstance(category);
                pages.add(page);
                if (category.getId() == currentId) {
                    assignTabIndex = i;
                }
            }
            pagerAdapter.setItems(pages);
            categoryTabs.setupWithViewPager(viewPager);
            for (int i = 0; i < categories.size(); i++) {
                categoryTabs.getTabAt(i).setText(categories.get(i).getName());
            }
        }
        viewPager.setCurrentItem(assignTabIndex);
        pages.get(assignTabIndex).stopRefresh();
        postTabPadding();
    }

    private void postTabPadding() {
        // Posting runs the padding pass after the current UI-thread work instead of inside the tab
        // rebuild.
        categoryTabs.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(categoryTabs, DensityUtils.dp2px(15), DensityUtils.dp2px(15));
            }
        });
    }

    /**
     * Resizes each tab to its text width plus the given side paddings, with zero margins. It reads
     * TabLayout's private mTabStrip and each tab view's private mTextView by reflection. If a
     * field is missing or inaccessible, the exception is printed and the remaining tabs keep their
     * size, while tabs handled before the failure keep their new size.
     */
    public void setTabPadding(TabLayout tabs, int paddingLeft, int paddingRight) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabs);
            int margin = DensityUtils.dp2px(0);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                Field textView = child.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView mTextView = (TextView) textView.get(child);
                child.setPadding(paddingLeft, 0, paddingRight, 0);
                // A text view that has not been laid out yet reports width 0, so it is measured
                // unconstrained. Example: 60 px of text with 30 px on each side gives a tab 120 px
                // wide.
                int width = mTextView.getWidth();
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width + paddingLeft + paddingRight;
                params.leftMargin = margin;
                params.rightMargin = margin;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void refreshBalance() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no user info yet, the coin text and badge keep whatever they showed before.
        if (userInfo == null) {
            return;
        }
        coinsText.setText(String.valueOf(userInfo.getBalance()));
        // The first-charge badge shows only while the user's isFirstCharge flag is set.
        firstChargeBadge.setVisibility(userInfo.isFirstCharge() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the ids of the dolls on the current page over the web socket: right away, then every
     * 10 s. The Timer thread posts each request to the UI thread, where the page list is changed.
     * Calls while polling is already running are ignored.
     */
    public void startPolling() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            WebSocketEventManager.getInstance().requestUpdateDolls(getCurrentDollIds());
                        }
                    });
                }
            }, 0, REFRESH_INTERVAL_MS);
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is cleared and the next startPolling
     * creates a new one.
     */
    public void stopPolling() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public int[] getCurrentDollIds() {
        // The bounds check covers the time before any page exists, when index 0 has no page.
        if (currentTabIndex < 0 || currentTabIndex >= pages.size()) {
            return new int[0];
        }
        return pages.get(currentTabIndex).getDollIds();
    }

    public void updateDolls(List<WsUpdateDollsMsg.Data> data) {
        if (currentTabIndex < 0 || currentTabIndex >= pages.size()) {
            return;
        }
        // Only the selected page receives doll updates; it is the same page whose ids polling
        // sends.
        pages.get(currentTabIndex).updateDolls(data);
    }

    public void updatePageStatus(int dollId, int onlineCount, int chargeCount) {
        // Unlike updateDolls, a status change for one doll id is sent to every page.
        for (DollCategoryFragment page : pages) {
            page.updateItem(dollId, onlineCount, chargeCount);
        }
    }

    public View getAddBtn() {
        return addBtn;
    }

    public void setMsgDotVisible(boolean visible) {
        msgDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the recharge button is registered with this listener in bindViews.
        if (v == rechargeButton) {
            getContext().startActivity(RechargeActivity.createIntent(getContext(), "main_recharge", -1));
        }
    }

    /**
     * Read only when the tabs are first built in populateTabs; updateCategories ignores it.
     */
    public void setAutoJumpTabId(int tabId) {
        pendingTabId = tabId;
    }

    /**
     * Returns the last index whose id matches, or 0 when no id matches.
     */
    private int indexOfCategory(int categoryId) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                index = i;
            }
        }
        return index;
    }

    private void loadRecommend() {
        // The request runs on an IO thread, and its result is handled on the main thread, where
        // the views are touched.
        ApiProvider.getService(VipLotteryApi.class).getIndexRecommend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RecommendInfo>>() {
                    @Override
                    public void onNext(BaseResponse<RecommendInfo> data) {
                        handleRecommend(data);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request hides the recommendation image.
                        recommendView.setVisibility(GONE);
                    }
                });
    }

    private void handleRecommend(BaseResponse<RecommendInfo> response) {
        // A successful response must carry data with a placeholder, because both are dereferenced
        // here without checks.
        if (response.isSuccess()) {
            recommendView.setVisibility(VISIBLE);
            final RecommendInfo recommend = response.getData();
            // An empty image string leaves the view visible without loading a new image.
            if (!TextUtils.isEmpty(recommend.placeholder.image)) {
                ImageLoader.display(getContext(), recommendView, recommend.placeholder.image, 0);
            }
            recommendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recommend object is captured when this runs, so each tap dispatches the
                    // command from this response. An empty command makes the tap do nothing.
                    if (!TextUtils.isEmpty(recommend.placeholder.command)) {
                        CommandDispatcher.dispatch(recommend.placeholder.command);
                    }
                }
            });
        } else {
            recommendView.setVisibility(GONE);
        }
    }
}
