/*
 * Shows two category pages in a ViewPager linked to a TabLayout. onCreate builds the pager
 * adapter, adds the tab listener and creates two fixed categories. It then fills the tabs through
 * populateTabs the first time and rebuildTabs after that. A HongBaoPageState event later appends
 * counts to the tab labels. After layout, the tab spacing is changed through reflection on the
 * TabLayout's private tab container.
 */
package com.alreza.live.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.bean.HongBaoCategory;
import com.alreza.live.data.bean.HongBaoPage;
import com.alreza.live.event.HongBaoPageState;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.HongBaoCategoryFragment;
import com.alreza.live.widget.base.ListPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HongBaoActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index of the selected tab, updated by the tab listener; rebuildTabs reads it to find the
     * category to select again.
     */
    private int currentPosition;

    private ListPagerAdapter<HongBaoCategoryFragment> pagerAdapter;

    /**
     * Working list that backs the pages. It is filled with the same objects as tabCategories, so
     * sums set through either list show on both.
     */
    private List<HongBaoCategory> categories = new ArrayList<HongBaoCategory>();
    private List<HongBaoCategoryFragment> pageFragments = new ArrayList<HongBaoCategoryFragment>();

    /**
     * Built by loadCategories; updateTabSums depends on its order, index 0 then index 1.
     */
    private List<HongBaoCategory> tabCategories;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result code 10000 goes back to the opener however the screen is left.
        setResult(10000);
        initPlaceholder();
        initViews();
        setupTabs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hongbao;
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        initNavBar();
        tabLayout = (TabLayout) findViewById(R.id.category_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void setupTabs() {
        // The order matters: the adapter must exist before populateTabs calls setItems, and the
        // listener must be attached before tabs are created so later selections update
        // currentPosition.
        setupPager(getSupportFragmentManager());
        setupTabListener();
        loadCategories();
        updateCategories(tabCategories);
    }

    private void loadCategories() {
        tabCategories = new ArrayList<HongBaoCategory>();
        tabCategories.clear();
        HongBaoCategory category = new HongBaoCategory();
        category.setName("待拆开");
        // Statuses 2 and 3 are handed to each page through HongBaoCategoryFragment.newInstance.
        category.setStatus(2);
        tabCategories.add(category);

        HongBaoCategory category2 = new HongBaoCategory();
        category2.setName("已过期");
        category2.setStatus(3);
        tabCategories.add(category2);
    }

    private void initNavBar() {
        TextView navLeft = (TextView) findView(R.id.btn_nav_left);
        navLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        navLeft.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(this);

        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.coupon_right);

        TextView navRight = (TextView) findView(R.id.btn_nav_right);
        // The right button is hidden even though its text and listener are set, and onClick has no
        // case for its id.
        navRight.setVisibility(View.GONE);
        navRight.setText(R.string.coupon_right);
        navRight.setOnClickListener(this);
    }

    public void setupPager(FragmentManager fm) {
        pagerAdapter = new ListPagerAdapter<HongBaoCategoryFragment>(fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only calls setCurrentItem for the page that was just selected.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateCategories(List<HongBaoCategory> categories) {
        // pageFragments is empty only before the first fill, which separates the first build from
        // a rebuild.
        if (pageFragments.isEmpty()) {
            populateTabs(categories);
        } else {
            rebuildTabs(categories);
        }
    }

    private void populateTabs(List<HongBaoCategory> categories) {
        // Unlinks the tabs while the adapter items change. setupWithViewPager later creates one
        // tab per page, so the labels are set by index after it.
        tabLayout.setupWithViewPager(null);
        if (categories == null || categories.isEmpty()) {
            pagerAdapter.setItems(pageFragments);
        } else {
            this.categories.addAll(categories);
            for (int i = 0; i < this.categories.size(); i++) {
                HongBaoCategory category = this.categories.get(i);
                pageFragments.add(HongBaoCategoryFragment.newInstance(category));
            }
            pagerAdapter.setItems(pageFragments);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < this.categories.size(); i++) {
                tabLayout.getTabAt(i).setText(this.categories.get(i).getName());
            }
        }

        // Always opens on the first page and stops that fragment's refresh.
        currentPosition = 0;
        viewPager.setCurrentItem(currentPosition);
        pageFragments.get(currentPosition).stopRefresh();
        adjustTabIndicator();
    }


    private void rebuildTabs(List<HongBaoCategory> categories) {
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();
        // Remember the id of the selected category so it can be selected again after the rebuild
        int lastId = 0;
        if (!pageFragments.isEmpty()) {
            for (int i = 0; i < this.categories.size(); i++) {
                lastId = this.categories.get(currentPosition).getId();
            }
        }
        // Both lists are cleared and currentPosition is reset before the refill. newSelectPosition
        // stays 0 unless a new category has the remembered id; for example, an old selection with
        // id 7 that is now at index 1 gives page 1.
        this.categories.clear();
        this.pageFragments.clear();
        currentPosition = 0;
        int newSelectPosition = currentPosition;
        if (categories == null || categories.isEmpty()) {
            pagerAdapter.setItems(pageFragments);
        } else {
            this.categories.addAll(categories);
            for (int i = 0; i < this.categories.size(); i++) {
                HongBaoCategory category = this.categories.get(i);
                HongBaoCategoryFragment fragment = HongBaoCategoryFragment.newInstance(category);
                pageFragments.add(fragment);
                if (category.getId() == lastId) {
                    newSelectPosition = i;
                }
            }
            pagerAdapter.setItems(pageFragments);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < this.categories.size(); i++) {
                tabLayout.getTabAt(i).setText(this.categories.get(i).getName());
            }
        }

        viewPager.setCurrentItem(newSelectPosition);
        pageFragments.get(newSelectPosition).stopRefresh();
        adjustTabIndicator();
    }

    private void adjustTabIndicator() {
        // Posted so the change runs after the tab views exist and have been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, 17, 17);
            }
        });
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reads the private mTabStrip container by reflection. Each tab gets zero padding, width 0
     * with weight 1, so all tabs share the strip equally, plus the given margins. The margins are
     * converted with applyDimension as dip values using the system display metrics.
     */
    public void setTabPadding(TabLayout tabs, int leftDip, int rightDip) {
        // TabLayout keeps its tab views in the private mTabStrip container
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void updateTabSums(HongBaoPage page) {
        // The second count goes to tab 0 and the third count to tab 1. Each label becomes the
        // name, a space and the sum, for example the name followed by " 3".
        tabCategories.get(0).setSum(page.getTitleSumBean().getSecondCount());
        tabCategories.get(1).setSum(page.getTitleSumBean().getThirdCount());
        for (int i = 0; i < tabCategories.size(); i++) {
            tabLayout.getTabAt(i).setText(tabCategories.get(i).getName() + " " + tabCategories.get(i).getSum());
        }
    }

    @Subscribe
    public void onEventMainThread(HongBaoPageState event) {
        updateTabSums(event.getPage());
    }
}
