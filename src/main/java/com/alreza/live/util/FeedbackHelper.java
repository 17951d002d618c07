/*
 * Builds the serializable FeedbackInfo that the feedback screen displays, from either a fetching
 * record or a doll detail. Both factories copy the cover, title and creation time, store the
 * caller's feedback text resource id, and set the text and colour shown on the right. For a record
 * these come from the style that RecordStatusProvider returns for its status. For a doll detail
 * they come from the detail's source and gift flag.
 */
package com.alreza.live.util;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.provider.RecordStatusProvider;
import com.alreza.live.data.bean.FetchingRecord;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollDetailInfo;
import com.alreza.live.mirror.R;

import java.io.Serializable;

/**
 * 意见反馈界面的辅助类，主要是把实体转换成界面需要的信息对象
 */
public class FeedbackHelper {

    /**
     * Plain holder with public fields and matching getters; any field a factory leaves unset stays
     * null, or 0 for the numeric ones.
     */
    @SuppressWarnings("serial")
    public static class FeedbackInfo implements Serializable {

        /** 反馈文字的资源id */
        public int feedbackTextResId;
        /** 娃娃id */
        public long dollId;
        //封面
        public String cover;
        //标题
        public String title;
        //创建时间
        public String createTime;
        //右边的状态
        public String rightTxt;
        /**
         * A resolved colour value, not a resource id; both factories store the output of a colour
         * lookup.
         */
        public int rightTxtColor;

        public int getFeedbackTextResId() {
            return feedbackTextResId;
        }
        public long getDollId() {
            return dollId;
        }
        public String getCover() {
            return cover;
        }
        public String getTitle() {
            return title;
        }
        public String getCreateTime() {
            return createTime;
        }
        public String getRightTxt() {
            return rightTxt;
        }
        public int getRightTxtColor() {
            return rightTxtColor;
        }

    }

    public static FeedbackInfo fromFetchingRecord(FetchingRecord record,
            int feedbackTextResId) {
        FeedbackInfo bean = new FeedbackInfo();

        // The dollId here is taken from the record's own id, not from a separate doll id.
        bean.dollId = record.getId();

        // Without a doll, cover and title stay null while the rest is still filled in.
        if (record.getDoll() != null) {
            bean.cover = record.getDoll().getCover();
            bean.title = record.getDoll().getTitle();
        }

        bean.createTime = record.getCreateTime();
        //右边的txt、txtcolor
        RecordStatusProvider.RecordStatusStyle style = RecordStatusProvider.getInstance().getStyle(record.getStatus());
        bean.rightTxt = style.getText();
        bean.rightTxtColor = style.getTextColor();
        bean.feedbackTextResId = feedbackTextResId;
        return bean;
    }

    public static FeedbackInfo fromMyDollDetail(MyDollDetail detail, long dollId,
            int feedbackTextResId) {
        // The detail itself must be non-null; only its inner info is checked for null.
        MyDollDetailInfo detailInfo = detail.getDetailInfo();
        FeedbackInfo bean = new FeedbackInfo();

        // The doll id comes from the caller, not from the detail.
        bean.dollId = dollId;

        // With no detail info only dollId and feedbackTextResId are set; the right-hand text stays
        // null and its colour 0.
        if(detailInfo != null) {
            bean.cover = detailInfo.getCover();
            bean.title = detailInfo.getTitle();
            bean.createTime = detailInfo.getCreatedTime();
            bean.rightTxt = detailInfo.getSource();
            // Gifted dolls show their source in green, all others in gray.
            if(detailInfo.isGift()) {
                bean.rightTxtColor = ResourceUtils.getColor(R.color.text_color_green);
            }else {
                bean.rightTxtColor = ResourceUtils.getColor(R.color.text_color_gray);
            }
        }
        bean.feedbackTextResId = feedbackTextResId;
        return bean;
    }

}
