/*
 * Coupon center with three fixed tabs for statuses 1, 2 and 3, each backed by a CouponListFragment
 * in a ViewPager linked to a TabLayout. onCreate builds the pager, a listener that keeps
 * currentTab in step with the selected tab, and the default categories. It then fills the tabs and
 * refreshes the first fragment, and onResume refreshes whichever tab is current. Tab counts arrive
 * either as CouponPageState events or from a reload when a child screen returns result code 10000.
 * updateSums writes the counts into the tab titles and toggles navDot.
 */
package com.alreza.live.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.event.CouponPageState;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.CouponListFragment;
import com.alreza.live.widget.base.ListPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_HONGBAO = 1;
    private TextView navTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index of the selected tab, updated by the tab listener and used by onResume to refresh only
     * that fragment.
     */
    private int currentTab;

    private ListPagerAdapter<CouponListFragment> pagerAdapter;

    /**
     * Categories currently shown as tabs, in the same order as fragments.
     */
    private List<CouponCategory> loadedCategories;
    private List<CouponListFragment> fragments = new ArrayList<>();
    /**
     * The three fixed categories; updateSums writes counts into them by index, so their order must
     * match the first, second and third counts.
     */
    private List<CouponCategory> defaultCategories;

    /**
     * Shown only while the latest counts report an unopened coupon.
     */
    private View navDot;

    public CouponActivity() {
        loadedCategories = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmpty();
        initViews();
        initTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    private void initEmpty() {
    }
    private void initViews() {
        initNavBar();
        tabLayout = (TabLayout) findViewById(R.id.category_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Order matters: the pager adapter must exist before tabs are filled, and the categories must
     * be built before refreshTabs reads them.
     */
    private void initTabs() {
        setupPager(getSupportFragmentManager());
        addTabListener();
        buildDefaultCategories();
        refreshTabs(defaultCategories);
    }

    @Override
    public void onClick(View v) {
        // Both nav buttons share this listener: left closes the screen, right opens
        // HongBaoActivity.
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_nav_right:
                Intent intent = new Intent(CouponActivity.this, HongBaoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_HONGBAO);
                break;
            default:
                break;
        }
    }

    private void initNavBar() {
        TextView leftButton = findView(R.id.btn_nav_left);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        TextView title = findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.coupon_title);

        TextView rightButton = findView(R.id.btn_nav_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.coupon_right);
        rightButton.setOnClickListener(this);

        navDot = findView(R.id.nav_dot);
    }


    /**
     * Creates fresh category objects on every call, statuses 1 to 3 in tab order, with sums left
     * unset until updateSums fills them.
     */
    private void buildDefaultCategories() {
        // "可使用", "已使用", "已过期"
        defaultCategories = new ArrayList<>();
        defaultCategories.clear();
        CouponCategory category = new CouponCategory();
        category.setName("可使用");
        category.setStatus(1);
        defaultCategories.add(category);
        category = new CouponCategory();
        category.setName("已使用");
        category.setStatus(2);
        defaultCategories.add(category);
        category = new CouponCategory();
        category.setName("已过期");
        category.setStatus(3);
        defaultCategories.add(category);
    }

    public void setupPager(FragmentManager fragmentManager) {
        pagerAdapter = new ListPagerAdapter<>(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The first call builds the tabs from scratch; any later call replaces them through
     * updateTabs, which tries to keep the selected category.
     */
    private void refreshTabs(List<CouponCategory> newCategories) {
        if (fragments.isEmpty()) {
            populateTabs(newCategories);
        } else {
            updateTabs(newCategories);
        }
    }

    private void populateTabs(List<CouponCategory> newCategories) {
        // The TabLayout is unlinked while the adapter changes; relinking after setItems creates
        // one tab per fragment, whose text is then set from the category names.
        tabLayout.setupWithViewPager(null);
        if (newCategories != null && !newCategories.isEmpty()) {
            loadedCategories.addAll(newCategories);
            for (int i = 0; i < loadedCategories.size(); i++) {
                CouponCategory category = loadedCategories.get(i);
                CouponListFragment fragment = CouponListFragment.newInstance(category);
                fragments.add(fragment);
            }
            pagerAdapter.setItems(fragments);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < loadedCategories.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setText(loadedCategories.get(i).getName());
            }
        } else {
            pagerAdapter.setItems(fragments);
        }
        // Always opens on the first tab and refreshes its fragment, which assumes at least one
        // fragment exists.
        currentTab = 0;
        viewPager.setCurrentItem(currentTab);
        fragments.get(currentTab).refresh();
        scheduleTabIndicator();
    }

    // Rebuilds the tabs, keeping the page whose category id was selected before.
    private void updateTabs(List<CouponCategory> newCategories) {
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();
        int newCurrentTab = 0;
        int oldSelectedId = 0;
        if (!fragments.isEmpty()) {
            for (int i = 0; i < loadedCategories.size(); i++) {
                oldSelectedId = loadedCategories.get(currentTab).getId();
            }
        }
        loadedCategories.clear();
        fragments.clear();
        currentTab = 0;
        newCurrentTab = currentTab;
        if (newCategories != null && !newCategories.isEmpty()) {
            loadedCategories.addAll(newCategories);
            for(int i = 0; i < loadedCategories.size(); i++) {
                CouponCategory category = loadedCategories.get(i);
                CouponListFragment fragment = CouponListFragment.newInstance(category);
                fragments.add(fragment);
                // The new selection is the last index whose category id equals the old selected
                // id, else 0; e.g. old id 7 and new ids 5, 7, 9 select index 1.
                newCurrentTab = (category.getId() == oldSelectedId) ? i : newCurrentTab;
            }
            pagerAdapter.setItems(fragments);
            tabLayout.setupWithViewPager(viewPager);
            // Unlike populateTabs, these titles carry each category's sum, as "name sum".
            setTabTitlesWithSum();
        } else {
            pagerAdapter.setItems(fragments);
        }
        viewPager.setCurrentItem(newCurrentTab);
        fragments.get(newCurrentTab).refresh();
        scheduleTabIndicator();
    }

    private void scheduleTabIndicator() {
        // Posted to the TabLayout's queue so the margins apply after the rebuilt tabs have been
        // attached and laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorMargins(tabLayout, 8, 8);
            }
        });
    }
    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // Reaches TabLayout's private tab strip to give every tab equal width and the given margins.
    public void setTabIndicatorMargins(TabLayout tabLayout, int leftDip, int rightDip){
        try {
            Class<?> tabLayoutClass = tabLayout.getClass();
            // Reads TabLayout's private "mTabStrip" field; if it can't be found or read, the
            // exception is printed and the tabs keep their default layout.
            Field tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);

            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabLayout);
            // The arguments are treated as dip values and turned into pixels with the system
            // display metrics.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip, and clearing
                // the child's padding leaves only the margins between tabs.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the visible tab each time the screen returns to the foreground.
        fragments.get(currentTab).refresh();
    }

    private void setTabTitlesWithSum() {
        for (int i = 0; i < loadedCategories.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(loadedCategories.get(i).getName()+" "+ loadedCategories.get(i).getSum());
        }
    }

    private void updateSums(CouponPage couponPage) {
        // Counts go in by fixed index: first to tab 0, second to tab 1, third to tab 2. E.g.
        // counts 3, 1, 0 give titles ending in " 3", " 1" and " 0". Three tabs must already exist.
        defaultCategories.get(0).setSum(couponPage.getTitleSumBean().getFirstCount());
        defaultCategories.get(1).setSum(couponPage.getTitleSumBean().getSecondCount());
        defaultCategories.get(2).setSum(couponPage.getTitleSumBean().getThirdCount());
        for (int i = 0; i < defaultCategories.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(defaultCategories.get(i).getName()+" "+ defaultCategories.get(i).getSum());
        }

        if (couponPage.hasUnopenCoupon()) {
            navDot.setVisibility(View.VISIBLE);
        } else {
            navDot.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(CouponPageState state) {
        updateSums(state.getPage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10000 from a child screen triggers a count reload with arguments 1, 1 and
        // 10; only titles and the dot change, and a failure is ignored.
        if (resultCode == 10000) {
            ApiManager.getInstance().loadCoupons(1, 1, 10, new DataCallback<CouponPage>() {
                @Override
                public void onSuccess(CouponPage couponPage) {
                    updateSums(couponPage);
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }
}
