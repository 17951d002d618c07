/*
 * Shows each DollRecord as a fixed-size square image sized by the express_image_size dimension,
 * taking the record's doll cover as the image source.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;

import com.alreza.live.data.bean.DollRecord;
import com.alreza.live.mirror.R;

public class DollRecordImageAdapter extends FixedSizeImageAdapter<DollRecord> {

    public DollRecordImageAdapter(Context context) {
        super(context, context.getResources().getDimensionPixelSize(R.dimen.express_image_size));
    }

    @Override
    protected Object getImageSource(DollRecord dollRecord) {
        return dollRecord.getDoll().getCover();
    }
}
