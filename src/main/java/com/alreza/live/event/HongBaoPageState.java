/*
 * Mutable holder for a single HongBaoPage, given to the constructor and replaceable through
 * setPage.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.HongBaoPage;

public class HongBaoPageState {
    private HongBaoPage page;

    public HongBaoPage getPage() {
        return page;
    }

    public void setPage(HongBaoPage page) {
        this.page = page;
    }

    public HongBaoPageState(HongBaoPage page) {
        this.page = page;
    }
}
