/*
 * Mutable holder for one RoomPage, set in the constructor and replaceable later.
 */
package com.alreza.live.event;

import com.alreza.live.data.bean.RoomPage;

public class RoomPageState {
    private RoomPage page;

    public RoomPageState(RoomPage page) {
        this.page = page;
    }

    public RoomPage getPage() {
        return page;
    }

    public void setPage(RoomPage page) {
        this.page = page;
    }
}
