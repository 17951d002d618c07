/*
 * Shows a titled list for a single choice and hands the title, data, row views and selection
 * handling to a ListProvider. On a tap it records the row, tells the provider and redraws so that
 * row gets the selected flag, then closes 220 ms later, which leaves time for the redrawn row to
 * appear.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreza.live.mirror.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 选择对话框.
 */
public class ListDialog<T> extends Dialog {

    private ItemAdapter adapter;
    private ListProvider provider;
    /**
     * -1 means nothing is selected yet; getView compares each position with it to set the selected
     * flag.
     */
    private int selectedIndex = -1;

    private TextView titleView;
    private ListView listView;

    /**
     * bindViews uses the provider without a null check, so it must be non-null.
     */
    public ListDialog(@NonNull Context context, ListProvider provider) {
        super(context, R.style.CustomDialog);
        this.provider = provider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_list);

        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_list_title);
        listView = (ListView) findViewById(R.id.dialog_list_lv);

        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(provider.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(provider.getTitle());
        }

        // The adapter holds the list returned here, while the click handler looks the item up by
        // position in a fresh getItems call.
        adapter = new ItemAdapter(provider.getItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                selectedIndex = position;
                if (provider != null) {
                    provider.onItemSelected(position, provider.getItems().get(position));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Dismissal waits 220 ms on an Rx timer, and the showing check skips it if the
                    // dialog has already closed.
                    Observable.timer(220L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long o) {
                            if (ListDialog.this != null && ListDialog.this.isShowing()) {
                                ListDialog.this.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The provider builds every row; this adapter only supplies the count, the position as the id
     * and the selected flag.
     */
    class ItemAdapter extends BaseAdapter {

        List<T> items;

        public ItemAdapter(List<T> data) {
            this.items = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (provider != null) {
                v = provider.getItemView(position, convertView, parent, items.get(position), position == selectedIndex);
            }
            return v;
        }
    }

    public interface ListProvider<T> {

        String getTitle();
        List<T> getItems();
        View getItemView(int position, View convertView, ViewGroup parent, T item, boolean selected);
        void onItemSelected(int index, T item);

    }

}
