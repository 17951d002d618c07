// Stand-in for ConvenientBanner (not served): view holder of one page; callers fill it in UpdateUI or UpdateView.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    default void UpdateUI(Context context, int position, T data) {
        UpdateView(context, position, data);
    }

    default void UpdateView(Context context, int position, T data) {
    }
}
