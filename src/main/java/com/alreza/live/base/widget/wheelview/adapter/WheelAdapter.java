/*
 * Abstract item source for a wheel picker. Subclasses supply the item count, a view for each index
 * and each item's text. Callers register DataSetObserver instances, and notifyDataChangedEvent
 * calls each of them back when the data changes.
 */
package com.alreza.live.base.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a WheelView its items: their count, and a view for each.
 */
public abstract class WheelAdapter {

    protected final Context context;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected WheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract View getItemView(int index, View convertView, ViewGroup parent);

    protected abstract CharSequence getItemText(int index);

    /**
     * The same observer can be added twice, and it is then called twice per change.
     * unregisterDataSetObserver removes only one of those entries.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChangedEvent() {
        // Loops over a copy, so an observer that registers or unregisters inside onChanged does
        // not cause a ConcurrentModificationException here.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
