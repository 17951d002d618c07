/*
 * Pairs a boolean flag with a MyDollOrderPage, both given to the constructor and replaceable
 * later; nothing here checks the page for null.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.MyDollOrderPage;

public class OrderPageState {
    private boolean flag;
    private MyDollOrderPage page;

    public OrderPageState(boolean flag, MyDollOrderPage page) {
        this.flag = flag;
        this.page = page;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public MyDollOrderPage getPage() {
        return page;
    }

    public void setPage(MyDollOrderPage page) {
        this.page = page;
    }
}
