/*
 * Binds Message items into rows of layout_message_item, showing icon, title, HTML content, time
 * and an optional action button. When a message's command matches 13, the button color depends on
 * two per-message flags. isHasRequest guards a single getVipStatus request, and hasGetDoll holds
 * the result that picks gray or the primary color. markDollRequested sets both flags from outside
 * and refreshes the row, so later binds skip the request. Button clicks pass the message's command
 * to CommandDispatcher.dispatch, at most once per second.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.ListFooterLayout;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Message;
import com.alreza.live.data.bean.VipState;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MessageAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_FIRST = 0x01;
    private static final int TYPE_SECOND = 0x02;
    private Context context;
    private ListFooterLayout.RetryListener footerListener;
    private ListFooterLayout.Status footerStatus;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public MessageAdapter(Context context, List<Message> data) {
        super(data);
        this.context = context;
    }

    public void setFooterListener(ListFooterLayout.RetryListener footerListener) {
        this.footerListener = footerListener;
    }

    /**
     * Every position reports TYPE_SECOND, so onCreateViewHolder never looks at the view type and
     * all rows share one layout.
     */
    @Override public int getItemViewType(int position) {
        return TYPE_SECOND;
    }

    @Nullable
    public Message getMessage(int position) {
        // Calls super.getItem directly because getItem below is overridden to delegate here, and
        // calling this.getItem would recurse; the cast assumes every entry in data is a Message.
        return (Message) super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.layout_message_item, viewGroup, false);
        return new MessageHolder(view);
    }

    /**
     * The row's message is bound first, then BaseRecyclerAdapter runs its own binding for the same
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((MessageHolder) viewHolder).bind(getMessage(i));
        super.onBindViewHolder(viewHolder, i);
    }

    /**
     * Walks data in order, updates only the first message whose command matches 13, then stops.
     * Setting isHasRequest to true keeps bind from issuing getVipStatus for that message, and
     * setting hasGetDoll to true makes the next bind paint the button gray; notifyItemChanged
     * triggers that rebind.
     */
    public void markDollRequested() {
        for (int i = 0; i < data.size(); i++) {
            Message message = (Message) data.get(i);
            if (CommandDispatcher.matchesCommand(message.getCommand(), 13)) {
                message.isHasRequest().getAndSet(true);
                message.setHasGetDoll(true);
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Routed through getMessage so the untyped accessor returns the same cast Message as the typed
     * one.
     */
    @Override
    @Nullable
    public Object getItem(int i) {
        return getMessage(i);
    }

    /**
     * Looks up the row's five views once per inflated layout; bind refills them from a Message
     * each time the holder is reused.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public TextView title;

        public TextView content;

        public TextView time;

        public TextView button;

        public MessageHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.message_icon);
            title = (TextView) itemView.findViewById(R.id.message_title);
            content = (TextView) itemView.findViewById(R.id.message_content);
            time = (TextView) itemView.findViewById(R.id.message_time);
            button = (TextView) itemView.findViewById(R.id.message_btn);
        }

        public void bind(final Message message) {
            ImageLoader.loadImage(context, icon, message.getIcon(), R.drawable.goods_default);
            title.setText(message.getTitle());
            // Content is parsed as HTML, so tags in it render as styled text rather than appearing
            // literally.
            content.setText(Html.fromHtml(message.getContent()));
            time.setText(message.getTime());

            // An empty or null button label hides the button and skips both the VIP status lookup
            // and the click subscription.
            if (TextUtils.isEmpty(message.getBtn())) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setText(message.getBtn());
                // The primary color is set on every bind so a recycled holder does not keep the
                // gray from a previous message; command 13 rows may override it below.
                button.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));

                // For command 13 the status is fetched only once per message: getAndSet(true)
                // returns false only on the first bind (or after a failed request), and every
                // later bind reuses the stored hasGetDoll value.
                if (CommandDispatcher.matchesCommand(message.getCommand(), 13)) {
                    if (!message.isHasRequest().getAndSet(true)) {
                        // The request runs on the io scheduler and its callbacks run on the
                        // Android main thread, where the button may be touched.
                        ApiProvider.getService(VipLotteryApi.class)
                                .getVipStatus()
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseResponse<VipState>>() {
                                    @Override public void onCompleted() {
                                    }

                                    @Override public void onError(Throwable e) {
                                        message.isHasRequest().set(false);
                                    }

                                    // The response can arrive after this holder has been recycled
                                    // for another row, so the color is applied only while the
                                    // holder still shows this message.
                                    @Override public void onNext(BaseResponse<VipState> vipStateBaseResponse) {
                                        handleVipResponse(vipStateBaseResponse);
                                    }

                                    // Only a successful response changes anything; an unsuccessful
                                    // one leaves hasGetDoll and the color as they were, and
                                    // isHasRequest stays true.
                                    public void handleVipResponse(BaseResponse<VipState> response) {
                                        if (response.isSuccess()) {
                                            VipState state = response.getData();
                                            // canReceive ends true only when the user is a month
                                            // or week VIP and state.canReceive is false. For
                                            // example, isMonthVip true with canReceive false gives
                                            // hasGetDoll true and a gray button, while isWeekVip
                                            // true with canReceive true gives false and the
                                            // primary color.
                                            boolean canReceive = state.isMonthVip() || state.isWeekVip();
                                            if (canReceive && !state.canReceive) {
                                                canReceive = true;
                                            } else {
                                                canReceive = false;
                                            }
                                            message.setHasGetDoll(canReceive);
                                            int pos = getAdapterPosition();
                                            if (pos != RecyclerView.NO_POSITION && getMessage(pos) == message) {
                                                button.setTextColor(ResourceUtils.getColor(message.isHasGetDoll() ? R.color.text_color_gray : R.color.color_primary_2));
                                            }
                                        }
                                    }
                                });
                    } else {
                        // The request has already been started or answered, so the color comes
                        // from whatever hasGetDoll holds now, which is its earlier value while a
                        // request is still pending.
                        button.setTextColor(ResourceUtils.getColor(message.isHasGetDoll() ? R.color.text_color_gray : R.color.color_primary_2));
                    }
                }

                // throttleFirst passes the first click and drops any others within the next
                // second, so a double tap dispatches the command once.
                RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Observer<Void>() {
                            @Override public void onCompleted() {

                            }

                            @Override public void onError(Throwable e) {

                            }

                            @Override public void onNext(Void aVoid) {
                                onConvertClicked(aVoid);
                            }

                            public void onConvertClicked(Void nothing) {
                                CommandDispatcher.dispatch(message.getCommand());
                            }
                        });
            }
        }
    }

}
