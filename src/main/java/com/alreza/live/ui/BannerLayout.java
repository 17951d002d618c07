/*
 * Hosts a ConvenientBanner and fills it with BannerInfo entries fetched through ApiManager. The
 * list is shown or hidden according to the fetch result. Its override of a(int) looks up the entry
 * at the given position and passes that entry's command to CommandDispatcher. Content appears only
 * after loadBanners succeeds, and banners stays null until then. Page animations are chosen by
 * enum constant and loaded reflectively by class name. bannerView.a(5000L) and bannerView.c() are
 * tied to attaching to and detaching from the window.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.b.a;
import com.bigkoo.convenientbanner.c.b;
import com.alreza.live.CommandDispatcher;
import com.alreza.live.data.bean.BannerInfo;
import com.alreza.live.data.bean.BannerPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.BannerHolder;

import java.util.List;

/**
 * 轮播图，点击时分发对应banner的命令
 */
public class BannerLayout extends LinearLayout implements ViewPager.OnPageChangeListener, b {

    /**
     * Assigned only by a successful loadBanners; the same list is handed to bannerView and indexed
     * by a(int), so positions in both refer to the same entries.
     */
    private List<BannerInfo> banners;
    private ConvenientBanner bannerView;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout directly into this view, so container is
        // this layout itself.
        View container = inflater.inflate(R.layout.layout_banner, this);
        bannerView = container.findViewById(R.id.banner);
        bannerView.a(new int[]{});
        bannerView.a(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The casts select between a overloads, since this class implements both
        // ViewPager.OnPageChangeListener and b.
        bannerView.a((ViewPager.OnPageChangeListener) this);
        bannerView.a((b) this);

        // Applied at construction; callers may replace it later through setTransformer.
        setTransformer(BannerTransformer.DefaultTransformer);
    }

    public void loadBanners() {
        ApiManager.getInstance().loadBanners(new DataCallback<BannerPage>() {

            @Override
            public void onSuccess(BannerPage bannerPage) {
                banners = bannerPage.getBanners();
                // An empty list hides the whole layout instead of showing a blank banner; a failed
                // load hides it the same way.
                if (banners.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    BannerHolderCreator creator = new BannerHolderCreator();
                    bannerView.a(creator, banners);
                }
            }

            @Override
            public void onError(Throwable e) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called on every attach, with bannerView.c() called on every detach, so the two calls
        // follow the view's time in the window.
        bannerView.a(5000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bannerView.c();
    }


    /**
     * Its a() returns a new BannerHolder on every call rather than reusing one instance.
     */
    private class BannerHolderCreator implements a {

        @Override
        public Object a() {
            return new BannerHolder();
        }
    }


    /**
     * The enum constant's name is appended to the package name, so that class must exist there,
     * have an accessible no-argument constructor and implement ViewPager.PageTransformer. On a
     * lookup or construction failure the error is printed and the previous transformer stays.
     * Passing true to setPageTransformer reverses the pager's drawing order.
     */
    public void setTransformer(BannerTransformer transformer) {
        try {
            String name = transformer.name();
            Class<?> transformerClass = Class.forName("com.ToxicBakery.viewpager.transforms." + name);
            ViewPager.PageTransformer pageTransformer = (ViewPager.PageTransformer) transformerClass.newInstance();
            bannerView.getViewPager().setPageTransformer(true, pageTransformer);
            // Only StackTransformer also changes the scroll duration; every other name leaves it
            // as it was.
            if ("StackTransformer".equals(name)) {
                bannerView.setScrollDuration(1200);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * name() is used verbatim, so each constant must spell the simple class name exactly.
     */
    public enum BannerTransformer {
        DefaultTransformer,
        AccordionTransformer,
        BackgroundToForegroundTransformer,
        CubeInTransformer,
        CubeOutTransformer,
        DepthPageTransformer,
        FlipHorizontalTransformer,
        FlipVerticalTransformer,
        ForegroundToBackgroundTransformer,
        RotateDownTransformer,
        RotateUpTransformer,
        StackTransformer,
        ZoomInTransformer,
        ZoomOutTranformer
    }

    /**
     * The three page-change callbacks are empty; they exist only to satisfy
     * ViewPager.OnPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void a(int position) {
        // Positions outside the list are ignored; for example, with 3 banners, position 3 or -1
        // dispatches nothing.
        if (position >= 0 && position < banners.size()) {
            BannerInfo bannerInfo = banners.get(position);
            CommandDispatcher.dispatch(bannerInfo.getCommand());
        }
    }
}
