/*
 * Defers a subclass's loadData until the fragment both has a view and is visible, and by default
 * runs it once per created view. Visibility arrives through setUserVisibleHint or onHiddenChanged,
 * and view state through onCreateView and onDestroyView. Each of these paths ends in tryLoad,
 * which checks the shared flags. Subclasses supply their layout through createContentView and may
 * read arguments in handleArguments.
 */
package com.alreza.live.widget.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unused")
public abstract class LazyFragment extends Fragment {
    // 标志位，标志已经初始化完成
    private boolean viewCreated;
    // 是否已被加载过一次，第二次就不再去请求数据了
    private boolean needLoad = true;
    /**
     * Starts false and changes only through onVisible and onInvisible, so a fragment that never
     * receives a visibility hint or a hidden change never loads.
     */
    private boolean visible;
    /**
     * One-shot override set through setForceLoad; the next tryLoad that passes its view and
     * visibility check loads even after an earlier load, then clears it.
     */
    private boolean forceLoad = false;

    /**
     * 加载数据
     */
    protected abstract void loadData();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            handleArguments(bundle);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 重置
        needLoad = true;
        View view = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        // Covers a visible hint that arrived before the view existed, for example a ViewPager
        // calling setUserVisibleHint(true) first: that call's tryLoad saw viewCreated false and
        // did nothing, so the load happens here.
        tryLoad();
        return view;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        visible = true;
        tryLoad();
    }

    protected void onInvisible() {
        visible = false;
    }

    // 视图已创建且可见时，在需要加载或强制加载的情况下加载数据
    protected void tryLoad() {
        if (this.isViewCreated() && this.isVisibleToUser()) {
            if (forceLoad || this.isNeedLoad()) {
                LazyFragment.this.loadData();
                forceLoad = false;
                // Once both flags are cleared, later visibility changes do nothing until the view
                // is recreated or setForceLoad(true) is called.
                needLoad = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While this is false, visibility changes before the next onCreateView never call
        // loadData.
        this.viewCreated = false;
    }

    /**
     * 如果fragment需要一些外部的参数，覆盖这个方法来获取
     *
     * @param arguments
     */
    public void handleArguments(Bundle arguments) {

    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    public boolean isVisibleToUser() {
        return visible;
    }
}
