/*
 * Gives list adapters a reusable row pattern: getView inflates the one layout given at
 * construction, attaches an ItemHolder to the row through its tag, and hands that holder plus the
 * item at the position to the subclass's bindItem. The holder's setters look up a child view by id
 * and set text or an image on it, and they do nothing when the id is absent or the view has
 * another type.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.util.ImageLoader;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    private int layoutId;
    private LayoutInflater inflater;

    public BaseArrayAdapter(@NonNull Context context, List<T> items, int layoutId) {
        // Passes 0 as the row resource because getView inflates layoutId itself instead of using
        // the base class's resource-based view creation.
        super(context, 0, items);
        this.layoutId = layoutId;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
        }

        // A recycled row already carries its holder in the tag, so the cast returns it; a freshly
        // inflated row has no tag and gets a new holder below, so each row view ends up with
        // exactly one holder.
        ItemHolder itemHolder = (ItemHolder) convertView.getTag();

        if (itemHolder == null) {
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        }

        bindItem(itemHolder, getItem(position));

        return convertView;
    }

    public abstract void bindItem(BaseArrayAdapter<T>.ItemHolder holder, T item);

    public class ItemHolder {
        private View itemView;

        public ItemHolder(View view) {
            itemView = view;
        }

        public void setText2(int viewId, String text) {
            View view = itemView.findViewById(viewId);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }

        public void setTextResource(int viewId, int textRes) {
            // Resolves the string resource through the adapter's context and then reuses
            // setText2's lookup and type check.
            setText2(viewId, getContext().getString(textRes));
        }

        public void setImageResource2(int viewId, int imageRes) {
            View view = itemView.findViewById(viewId);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageRes);
            }
        }

        public void setImageUrl(int viewId, String url) {
            View view = itemView.findViewById(viewId);
            if (view != null && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Passes 0 as the placeholder resource.
                ImageLoader.load(getContext(), imageView, url, 0);
            }
        }

        public void setImageBitmap2(int viewId, Bitmap bitmap) {
            View view = itemView.findViewById(viewId);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

}
