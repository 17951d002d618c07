/*
 * Footer for a paged list that shows a spinner with loading text, shows an error message that
 * retries when tapped, or hides itself once loading is complete. setStatus sets the look and
 * stores the status and listener that onClick later reads.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.res.R;

public class ListFooterLayout extends LinearLayout implements View.OnClickListener{

    private TextView messageView;
    private ProgressBar progressBar;
    private Status status;
    private RetryListener retryListener;

    public ListFooterLayout(Context context){
        this(context, null);
    }

    public ListFooterLayout(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ListFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this as the root attaches the layout and returns this, so the lookups
        // below search the footer itself.
        View contentView =  LayoutInflater.from(getContext()).inflate(R.layout.ba_list_footer, this);
        messageView = (TextView) contentView.findViewById(R.id.message);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        setOnClickListener(this);
    }

    public void setLoadingMessage(String message){
        this.messageView.setText(message);
    }

    public void setLoadingMessage(int messageId){
        this.messageView.setText(messageId);
    }

    /**
     * A null status matches no branch and changes no views, but it is still stored along with the
     * listener, which may also be null.
     */
    public void setStatus(Status status, RetryListener retryListener){
        if (status == Status.LOADING){
            setVisibility(VISIBLE);
            messageView.setText(R.string.ba_footer_loading);
            progressBar.setVisibility(VISIBLE);
            messageView.setVisibility(VISIBLE);

        } else if (status == Status.ERROR){
            setVisibility(VISIBLE);
            messageView.setText(R.string.ba_footer_error);
            progressBar.setVisibility(GONE);
            messageView.setVisibility(VISIBLE);

        } else if (status == Status.COMPLETE){
            // The whole footer is hidden, so the text set here shows only if the footer is made
            // visible again.
            setVisibility(GONE);
            messageView.setText(R.string.ba_footer_complete);
        }
        this.retryListener = retryListener;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // The whole footer is clickable, but a tap retries only in the ERROR state with a listener
        // set; in LOADING or COMPLETE it does nothing.
        if (status == Status.ERROR && retryListener != null){
            retryListener.onRetry();
        }
    }

    public interface RetryListener{
        void onRetry();
    }

    public enum Status{
        LOADING, ERROR, COMPLETE
    }
}
