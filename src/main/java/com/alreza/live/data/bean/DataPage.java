package com.alreza.live.data.bean;

import java.util.List;

/**
 * Base of the paged beans: the subclass holds the list under its own JSON key, count follows it.
 */
public abstract class DataPage<T> {
    private int page;
    private int pageSize;
    private int count;

    public DataPage() {
    }

    public DataPage(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public abstract List<T> getData();

    public boolean isEmpty() {
        return getData() == null || getData().isEmpty();
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCount() {
        return count;
    }

    protected void setCount(int count) {
        this.count = count;
    }
}
