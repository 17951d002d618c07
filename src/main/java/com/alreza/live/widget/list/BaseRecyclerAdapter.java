/*
 * Generic RecyclerView adapter base that keeps items in its own list and pairs each list change
 * with the matching notify call. Subclasses create and bind view holders; calling
 * super.onBindViewHolder wires the row click to the ItemClickListener. The ItemTouchListener
 * methods move or remove items in the same list. Mutators return the adapter so calls can be
 * chained.
 */
package com.alreza.live.widget.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ItemTouchListener {
    protected ItemClickListener<VH> itemClickListener;
    /**
     * Constructors copy elements into this list, so later changes to the caller's collection are
     * not seen here.
     */
    protected List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Collection<T> collection) {
        if (collection == null) {
            // Null input fails at once with IllegalArgumentException.
            throw new IllegalArgumentException("don't pass null in");
        }
        data.addAll(collection);
    }

    public BaseRecyclerAdapter(List<T> data) {
        if (data == null) {
            throw new IllegalArgumentException("don't pass null in");
        } else {
            this.data.addAll(data);
        }
    }

    public BaseRecyclerAdapter(T[] array) {
        if (array == null) {
            throw new IllegalArgumentException("don't pass null in");
        } else {
            data.addAll(Arrays.asList(array));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing; with three items, getItem(3) and
        // getItem(-1) both return null.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        if (holder.itemView != null) {
            // Each bind replaces the row's listener, and the position it reports is the one
            // captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position, holder);
                    }
                }
            });
        }
    }

    public int getPosition(T item) {
        return data.indexOf(item);
    }

    public BaseRecyclerAdapter<T, VH> addItem(T item) {
        data.add(item);
        if (data.size() > 0) {
            // The list holds at least one element after add, so this always notifies at the new
            // last index.
            notifyItemInserted(data.size() - 1);
        }
        return this;
    }

    /**
     * 更新某个元素,以data的index为基准
     */
    public BaseRecyclerAdapter<T, VH> updateItem(int position, T item) {
        // Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.set does.
        data.set(position, item);
        notifyItemChanged(position);
        return this;
    }

    public BaseRecyclerAdapter<T, VH> replaceAll(List<T> elem) {
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T, VH> addAll(T[] elem) {
        int startPos = 0;

        if (data.size() > 0) {
            // With five items and three added, startPos is 5 and rows 5 to 7 are announced.
            startPos = data.size();
        }

        data.addAll(Arrays.asList(elem));
        if (startPos >= 0)
            notifyItemRangeInserted(startPos, elem.length);

        return this;
    }

    /**
     * 添加一个集合中的所有元素
     */
    public BaseRecyclerAdapter<T, VH> addAll(Collection<T> collection) {
        // Unlike the array overload, this refreshes the whole list instead of announcing a range.
        data.addAll(collection);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 插入一个元素，以data的index为基准
     *
     * @param position 插入的位置
     */
    public BaseRecyclerAdapter<T, VH> insertItem(int position, T item) {
        // Valid positions run from 0 to the current size; the size itself appends at the end.
        data.add(position, item);
        notifyItemInserted(position);
        return this;
    }

    /**
     * 删除某个元素，以data的index为基准
     */
    public BaseRecyclerAdapter<T, VH> removeItem(int position) {
        data.remove(position);
        // Removing the first row refreshes everything; other positions announce a single removal.
        if (position == 0) {
            notifyDataSetChanged();
        } else if (position > 0) {
            notifyItemRemoved(position);
        }
        return this;
    }

    /**
     * 删除一个指定的元素
     */
    public BaseRecyclerAdapter<T, VH> removeItem(T item) {
        // The index is taken before removal; an absent item gives -1, removes nothing and notifies
        // nothing, and with duplicates the first occurrence is both removed and reported.
        int i = data.indexOf(item);
        data.remove(item);
        if (i == 0) {
            notifyDataSetChanged();
        } else if (i > 0) {
            notifyItemRemoved(i);
        }
        return this;
    }

    public BaseRecyclerAdapter<T, VH> clearItems() {
        // Captured before clearing, since the removal range needs the old count; four items give
        // notifyItemRangeRemoved(0, 4).
        int count = data.size();
        clearData();
        notifyItemRangeRemoved(0, count);
        return this;
    }

    @Override
    public void onItemDismiss(int position) {
        removeItem(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            // Moves the item by adjacent swaps so the items in between shift one step; moving
            // index 1 to 3 in [a, b, c, d] swaps (1,2) then (2,3), giving [a, c, d, b].
            for (int i = fromPosition; i < toPosition; i++) {
                java.util.Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                java.util.Collections.swap(data, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        // Every move is accepted.
        return true;
    }

    /**
     * Overridable hook that clearItems uses to empty the data before announcing the removal.
     */
    protected void clearData() {
        data.clear();
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public BaseRecyclerAdapter<T, VH> setItemClickListener(ItemClickListener<VH> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
