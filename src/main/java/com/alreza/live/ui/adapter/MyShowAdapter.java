/*
 * Displays ShowDetail entries in view_my_show_list_item rows with the first image as cover, the
 * text, the creation time and a review-state label. States 0 and 1 also show a right-hand action
 * that starts ShowEditActivity for a result and passes the show as JSON. updateShow swaps a
 * ShowDetail with a matching showId into data and refreshes only that row.
 */
package com.alreza.live.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.activity.show.MyShowListActivity;
import com.alreza.live.activity.show.ShowEditActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class MyShowAdapter extends BaseRecyclerAdapter<ShowDetail, MyShowAdapter.MyShowHolder> {
    private Context context;

    public MyShowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyShowHolder holder, final int position) {
        holder.bind(getItem(position));
        super.onBindViewHolder(holder, position);
    }

    @Override
    public MyShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_show_list_item, parent, false);
        MyShowHolder holder = new MyShowHolder(view);
        return holder;
    }

    /**
     * Replaces the first entry whose showId matches with the new object as a whole and redraws
     * only that position; an unknown showId changes nothing.
     */
    public void updateShow(ShowDetail showDetail) {
        for (int i = 0; i < data.size(); i++) {
            ShowDetail sshowDetail = data.get(i);
            if (sshowDetail.showId == showDetail.showId) {
                data.set(i, showDetail);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public class MyShowHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView content;
        private TextView leftText;
        private TextView middleText;
        private TextView rightText;

        public MyShowHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            content = itemView.findViewById(R.id.content);
            leftText = itemView.findViewById(R.id.txt_left);
            middleText = itemView.findViewById(R.id.txt_middle);
            rightText = itemView.findViewById(R.id.txt_right);
        }

        public void bind(final ShowDetail detail) {
            // Reads showImages.get(0), so every show must carry at least one image.
            ImageLoader.loadImage(context, cover, detail.showImages.get(0), R.drawable.goods_default);
            content.setText(detail.showContent);
            leftText.setText(detail.createTime);
            if (detail.state == 0) {//待审核
                middleText.setText(R.string.show_state_wait_verify);
                middleText.setTextColor(ResourceUtils.getColor(R.color.text_color_fail));
                middleText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
            } else if (detail.state == 3) {
                middleText.setText(R.string.show_state_verify_pass);
                middleText.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                middleText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else if (detail.state == 1) {//审核失败,可重新提交
                middleText.setText(R.string.show_state_verify_fail);
                middleText.setTextColor(ResourceUtils.getColor(R.color.text_color_fail));
                middleText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
            } else if (detail.state == 2) {//审核被拒绝
                middleText.setText(R.string.show_state_verify_reject);
                middleText.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                middleText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else {
                // Any other state hides both the label and the action.
                middleText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it captures this row's detail rather than one
            // from an earlier bind of the same holder.
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // activity context; the result comes back under
                    // MyShowListActivity.REQUEST_SHOW_EDIT.
                    Intent intent = new Intent(context, ShowEditActivity.class);
                    intent.putExtra("show_detail", JsonUtils.toJson(detail));
                    ((Activity) context).startActivityForResult(intent, MyShowListActivity.REQUEST_SHOW_EDIT);
                }
            });
        }
    }
}
