/*
 * Tile that shows either an add label or a picture with a delete button, inflated into a
 * RectangleLayout subclass. Callers bind a picture, or null, with bindPicture and attach separate
 * listeners for adding and deleting. The delete button carries the bound picture as its tag.
 */
package com.alreza.live.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.widget.RectangleLayout;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.qiniu.ShowPrizeTask;

public class PictureItemView extends RectangleLayout {
    private ImageView pictureView;
    private ImageView deleteView;
    private TextView addLabel;

    public PictureItemView(Context context) {
        this(context, null);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated once per instance.
     */
    public PictureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        inflate(context, R.layout.view_show_picture_item, this);

        pictureView = (ImageView)findViewById(R.id.picture);
        deleteView = (ImageView)findViewById(R.id.delete);
        addLabel = (TextView)findViewById(com.geetest.sdk.R.id.add);
    }

    public void bindPicture(ShowPrizeTask.PictureInfo picture, String addText) {
        // A null picture puts the tile in add mode; INVISIBLE rather than GONE keeps the hidden
        // views' space so the layout does not shift between modes.
        if(picture == null) {
            addLabel.setVisibility(VISIBLE);
            deleteView.setVisibility(INVISIBLE);
            pictureView.setVisibility(INVISIBLE);

            addLabel.setText(addText);
        }
        else {
            addLabel.setVisibility(INVISIBLE);
            deleteView.setVisibility(VISIBLE);
            pictureView.setVisibility(VISIBLE);

            // A bitmap in memory takes precedence over the url; if both are missing, the image
            // view keeps whatever it showed before.
            if(picture.bitmap != null) {
                pictureView.setImageBitmap(picture.bitmap);
            }
            else if(!TextUtils.isEmpty(picture.url)) {
                ImageLoader.loadImage(getContext(), pictureView, picture.url, R.drawable.goods_default);
            }
        }

        // Lets one delete listener shared by many tiles find the bound picture with v.getTag(); in
        // add mode the tag is null.
        deleteView.setTag(picture);
    }

    public void setAddListener(OnClickListener listener) {
        addLabel.setOnClickListener(listener);
    }

    public void setDeleteListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
