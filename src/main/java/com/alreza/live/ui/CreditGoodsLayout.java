/*
 * Builds a vertical screen with the user's credit count in a header above a tab strip and a pager
 * of goods categories, one page per category. The constructor inflates the views, hides the side
 * title buttons and fills the header from the cached user info. setSupportFragmentManager must be
 * called before any category load finishes, because the load callbacks hand pages to the adapter
 * it creates. refresh loads the categories from the API and puts a synthetic "all" category first.
 * It then sends the list to populateTabs on the first load, or to reloadCategories afterwards,
 * which rebuilds the pages only when ids or names differ and tries to keep the selected category.
 * After the tabs are rebuilt, their widths and padding are set in a posted runnable.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.GoodsCategory;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.base.ListPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CreditGoodsLayout extends LinearLayout {
    /**
     * Created in setSupportFragmentManager and null until then.
     */
    private ListPagerAdapter<GoodsCategoryFragment> pagerAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CreditGoodsHeader header;

    /**
     * Tab position of the current page: set by the tab listener and reset to 0 when pages are
     * rebuilt. It picks the fragment whose refresh is stopped and the category id kept across
     * reloads.
     */
    private int selectedIndex;
    /**
     * One fragment per entry of categories, in the same order; while it is empty, no pages have
     * been built yet.
     */
    private List<GoodsCategoryFragment> pageFragments = new ArrayList<>();
    /**
     * Categories now shown, including the "all" entry first. It stays empty when the last load
     * returned nothing or failed.
     */
    private List<GoodsCategory> categories = new ArrayList<>();

    public CreditGoodsLayout(Context context) {
        this(context, null);
    }

    public CreditGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setupViews(context);
        initTitleBar();

        // Only the header's credit count comes from cached data here; categories are loaded
        // separately by refresh.
        refreshCredit();
    }

    public void setSupportFragmentManager(FragmentManager fm) {
        pagerAdapter = new ListPagerAdapter<>(fm);
        viewPager.setAdapter(pagerAdapter);

        // The empty callbacks exist only because the listener interface requires them; selecting a
        // page sets the pager's current item to that same position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The title id comes from a different R class than the app's own; the left and right nav
     * buttons are hidden on this screen.
     */
    private void initTitleBar(){
        TextView title = (TextView) findViewById(com.geetest.sdk.R.id.title);
        title.setText(R.string.integration_title);

        TextView rightTitle = (TextView) findViewById(R.id.btn_nav_right);
        rightTitle.setVisibility(GONE);

        TextView leftTitle = (TextView) findViewById(R.id.btn_nav_left);
        leftTitle.setVisibility(GONE);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_goods, this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        // Pull-to-refresh reloads the category list through refresh().
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        header = (CreditGoodsHeader) findViewById(R.id.goods_header);
        tabLayout = (TabLayout) findViewById(R.id.category_tabs);
        // Tabs start hidden and are shown only when a load returns at least one category.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        AppBarLayout collapsingToolbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        collapsingToolbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses.
                // Pull-to-refresh is therefore enabled only when the bar is fully open, so a
                // downward drag on a collapsed bar expands it instead of starting a refresh.
                if (i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Every callback path stops the refresh spinner and passes the result to updateCategories. A
     * failure passes null, so the pages fall back to a single "all" page.
     */
    public void refresh() {
        ApiManager.getInstance().loadGoodsCategories(new DataCallback<List<GoodsCategory>>() {
            @Override
            public void onSuccess(List<GoodsCategory> categories) {
                refreshLayout.setRefreshing(false);
                if (categories == null || categories.size() == 0) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    // The "all" entry is inserted into the received list itself, so its tab comes
                    // first: A,B from the server becomes All,A,B.
                    categories.add(0, createAllCategory());

                    if (viewPager != null) {
                        // For All,A,B the limit is 4, above the page count of 3, so switching tabs
                        // does not destroy any page.
                        viewPager.setOffscreenPageLimit(categories.size() + 1);
                    }
                }

                updateCategories(categories);
            }

            @Override
            public void onFailure(Throwable t) {
                refreshLayout.setRefreshing(false);
                tabLayout.setVisibility(View.GONE);
                updateCategories(null);
            }
        });
    }

    /**
     * An id of -1 also equals the fallback selection id in reloadCategories.
     */
    private GoodsCategory createAllCategory() {
        GoodsCategory category = new GoodsCategory();
        category.setId(-1);
        category.setName(ResourceUtils.getString(R.string.label_category_all));
        return category;
    }

    private void updateCategories(List<GoodsCategory> categories) {
        // Whether pages already exist decides between the first build and a rebuild.
        if (pageFragments.isEmpty()) {
            populateTabs(categories);
        } else {
            reloadCategories(categories);
        }
    }

    private void populateTabs(List<GoodsCategory> categories) {
        // The tab strip is detached from the pager before the adapter's items change.
        tabLayout.setupWithViewPager(null);
        if (categories == null || categories.isEmpty()) {
            // With no categories, one "all" page is shown with no tabs, and this.categories stays
            // empty.
            pageFragments.add(GoodsCategoryFragment.newInstance(createAllCategory()));
            pagerAdapter.setItems(pageFragments);
        } else {
            this.categories.addAll(categories);
            for (int i = 0; i < this.categories.size(); i++) {
                GoodsCategory category = this.categories.get(i);
                pageFragments.add(GoodsCategoryFragment.newInstance(category));
            }

            pagerAdapter.setItems(pageFragments);

            // Attaching after setItems makes the tab layout build one tab per adapter page, so tab
            // i then gets the name of category i.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < this.categories.size(); i++) {
                tabLayout.getTabAt(i).setText(this.categories.get(i).getName());
            }
        }

        // Both branches above add at least one fragment, so index 0 exists when its fragment gets
        // stopRefresh.
        selectedIndex = 0;
        viewPager.setCurrentItem(selectedIndex);
        pageFragments.get(selectedIndex).stopRefresh();
        schedulePadding();
    }

    /**
     * Compares the lists position by position, so order matters: All,A,B against All,B,A differs
     * at index 1 and returns true. A null or empty list counts as a change only when something is
     * shown now.
     */
    private boolean isCategoriesChanged(List<GoodsCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return !this.categories.isEmpty();
        }

        // check length
        if (categories.size() != this.categories.size()) {
            return true;
        }

        // check name and id
        for (int i = 0; i < categories.size(); i ++) {
            GoodsCategory myCategory = this.categories.get(i);
            GoodsCategory category = categories.get(i);

            // TextUtils.equals treats two null names as equal.
            if (myCategory.getId() != category.getId()
                    || !TextUtils.equals(myCategory.getName(), category.getName())) {
                return true;
            }
        }

        return false;
    }

    private void reloadCategories(List<GoodsCategory> categories) {
        // If nothing changed, the pages are kept and only the selected page's refresh is stopped.
        if (!isCategoriesChanged(categories)) {
            pageFragments.get(selectedIndex).stopRefresh();
            return;
        }

        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();

        // The selected id is read before the lists are cleared. It stays -1 when selectedIndex is
        // past the end, for example after the single fallback page, when categories is empty.
        int selectCategoryId = -1;
        if (selectedIndex < this.categories.size()) {
            selectCategoryId = this.categories.get(selectedIndex).getId();
        }

        this.categories.clear();
        pageFragments.clear();

        selectedIndex = 0;
        // selectPosition moves to the new index of the old selected id. With All,A(5),B(7) and B
        // selected, the id is 7; a new list All,C(9),B(7) gives selectPosition 2.
        int selectPosition = selectedIndex;
        if (categories == null || categories.isEmpty()) {
            GoodsCategoryFragment fragment = GoodsCategoryFragment.newInstance(createAllCategory());
            pageFragments.add(fragment);
            pagerAdapter.setItems(pageFragments);
        } else {
            this.categories.addAll(categories);
            for (int i = 0; i < this.categories.size(); i++) {
                GoodsCategory category = this.categories.get(i);
                GoodsCategoryFragment fragment = GoodsCategoryFragment.newInstance(category);
                pageFragments.add(fragment);

                // If several entries share the id, the last one wins.
                if (category.getId() == selectCategoryId) {
                    selectPosition = i;
                }
            }

            pagerAdapter.setItems(pageFragments);

            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < this.categories.size(); i++) {
                tabLayout.getTabAt(i).setText(this.categories.get(i).getName());
            }
        }

        // selectPosition is always a valid index: 0 for the single fallback page, or an index
        // found in the loop.
        viewPager.setCurrentItem(selectPosition);
        pageFragments.get(selectPosition).stopRefresh();
        schedulePadding();
    }

    // pad tabs
    private void schedulePadding() {
        // Posting puts the adjustment after the pending layout work, so the new tabs' text views
        // can report real widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                applyTabPadding(tabLayout, DensityUtils.dpToPx(15.0f), DensityUtils.dpToPx(15.0f));
            }
        });
    }

    /**
     * Uses reflection to set the width and padding of the tab views.
     */
    public void applyTabPadding(TabLayout tabs, int padding0, int padding1) {
        // Reads the private tab strip and each tab's text view by field name. Each tab's width
        // becomes its text width plus both paddings: a 60px text with 30px on each side gives
        // 120px. If a field name is not found, the exception is printed and tabs already handled
        // keep their new sizes.
        try {
            Field mTabStrip = tabs.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout mTabsContainer = (LinearLayout) mTabStrip.get(tabs);

            int tabCount = mTabsContainer.getChildCount();
            // A margin of 0 dp clears the side margins of every tab.
            int margin = DensityUtils.dpToPx(0.0f);

            for (int i = 0; i < tabCount; i++) {
                View child = mTabsContainer.getChildAt(i);
                Field mTextView = child.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);

                TextView mTextView0 = (TextView) mTextView.get(child);
                child.setPadding(padding0, 0, padding1, 0);

                int width = 0;
                width = mTextView0.getWidth();
                // A text view that has not been laid out reports width 0. measure(0, 0) passes
                // UNSPECIFIED specs, so getMeasuredWidth gives its natural width.
                if (width == 0) {
                    mTextView0.measure(0, 0);
                    width = mTextView0.getMeasuredWidth();
                }

                // Create the params to resize the tab
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width + padding0 + padding1;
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

    /**
     * Uses only the cached user; with no user, the header keeps its previous count.
     */
    public void refreshCredit() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            header.setIntegrationCount(userInfo.getCredit());
        }
    }
}
