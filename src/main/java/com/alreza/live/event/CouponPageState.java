/*
 * Mutable holder for a single CouponPage, given to the constructor and replaceable through
 * setPage.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.CouponPage;

public class CouponPageState {
    private CouponPage page;

    public CouponPage getPage() {
        return page;
    }

    public void setPage(CouponPage page) {
        this.page = page;
    }

    public CouponPageState(CouponPage page) {
        this.page = page;
    }
}
