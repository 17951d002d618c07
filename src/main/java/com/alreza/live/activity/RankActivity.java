/*
 * Shows ranking lists as swipeable tabs, one RankFragment per RankCategory in a ViewPager.
 * onCreate's order matters. The toolbar and the empty tab and pager setup come first. Then the two
 * fixed categories are added, and fragments are built and the tabs attached to the pager. Last,
 * the current tab is selected and its fragment reloaded. currentTab is kept up to date by the tab
 * listener, but selectCurrentTab reads it only once, at startup. Tab spacing is changed by
 * reaching TabLayout's private tab strip through reflection.
 */
package com.alreza.live.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.bean.RankCategory;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.RankFragment;
import com.alreza.live.widget.base.ListPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜（充值排行/娃娃排行）
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ListPagerAdapter<RankFragment> pagerAdapter;

    private List<RankCategory> categories = new ArrayList<>();
    private List<RankFragment> fragments = new ArrayList<>();

    /**
     * Starts at 0 and tracks the selected tab position; selectCurrentTab checks it against the
     * fragment count before use.
     */
    private int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();
        initTabs();
        loadCategories();
        setupTabsWithPager();
        selectCurrentTab();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the left nav button is wired here; any other id is ignored.
            case R.id.btn_nav_left:
                finish();
                break;
            default:
        }
    }

    private void initToolbar() {
        TextView navLeft = (TextView) findView(R.id.btn_nav_left);
        navLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        navLeft.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(this);
        TextView navRight = (TextView) findView(R.id.btn_nav_right);
        navRight.setVisibility(View.GONE);
        TextView title = (TextView) findView(R.id.title);
        title.setText(R.string.rank_title);
    }

    private void initTabs() {
        tabLayout = (TabLayout) findView(R.id.rank_tabs);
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
        viewPager = (ViewPager) findView(R.id.rank_pager);
        pagerAdapter = new ListPagerAdapter<>(getSupportFragmentManager());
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

    /**
     * The categories are fixed, not loaded: type 1 then type 2, and this order becomes the tab and
     * fragment order.
     */
    private void loadCategories() {
        RankCategory one = new RankCategory();
        one.setName("充值排行");
        one.setType(1);
        categories.add(one);

        RankCategory two = new RankCategory();
        two.setName("娃娃排行");
        two.setType(2);
        categories.add(two);
    }

    private void setupTabsWithPager() {
        // Detaches any earlier pager first; with no categories the method returns, leaving no
        // fragments and no linked tabs.
        tabLayout.setupWithViewPager(null);
        if (categories == null || categories.isEmpty()) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            // One fragment per category in the same order, so tab i, fragment i and category i
            // always refer to the same ranking.
            fragments.add(RankFragment.newInstance(categories.get(i)));
        }
        pagerAdapter.setItems(fragments);

        // Linking builds one tab per adapter page, so it must follow setItems; getTabAt(i) is then
        // non-null for every category, and its text is replaced by the category name.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(categories.get(i).getName());
        }
        setTabMargins(tabLayout, 20, 20);
    }

    private void selectCurrentTab() {
        if (currentTab < fragments.size()) {
            viewPager.setCurrentItem(currentTab);
            // At startup only the selected fragment is reloaded.
            fragments.get(currentTab).reload();
        }
    }

    /**
     * Uses reflection on the private "mTabStrip" field. If the field is missing, inaccessible or
     * null, the stack trace is printed and the tabs keep their default layout.
     */
    private void setTabMargins(TabLayout tabLayout, int startOffset, int endOffset) {
        try {
            Field tabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) tabStrip.get(tabLayout);
            // Offsets are converted as dp using system display metrics; e.g. an offset of 10 on a
            // density-3 display gives 30 px.
            int start = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, startOffset, Resources.getSystem().getDisplayMetrics());
            int end = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, endOffset, Resources.getSystem().getDisplayMetrics());
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                // Each tab gets zero padding and weight 1 with zero width, so tabs split the strip
                // width equally inside the given side margins.
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = start;
                params.rightMargin = end;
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
}
