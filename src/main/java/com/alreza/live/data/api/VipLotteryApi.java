/*
 * Declares the client side of the VIP, lottery, ranking, possession, payment, account and show
 * endpoints, each returning an RxJava 1 Observable of a BaseResponse wrapper. Retrofit builds the
 * implementation from the annotations, so the Retrofit instance needs an RxJava 1 call adapter and
 * a converter for these types. The request for a call is sent only when its Observable is
 * subscribed to, and a second subscription sends it again. Nothing here holds state or needs calls
 * in a set order.
 */
package com.alreza.live.data.api;

import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DeliveryParams;
import com.alreza.live.data.bean.DeliveryResult;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.ExpressFeeInfo;
import com.alreza.live.data.bean.LotteryDraw;
import com.alreza.live.data.bean.LotteryInfo;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.bean.MyVipDetail;
import com.alreza.live.data.bean.MyVipInfo;
import com.alreza.live.data.bean.RankList;
import com.alreza.live.data.bean.RecommendInfo;
import com.alreza.live.data.bean.UserCenterInfo;
import com.alreza.live.data.bean.VipCoins;
import com.alreza.live.data.bean.VipReward;
import com.alreza.live.data.bean.VipState;
import com.qiniu.UploadAccount;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VipLotteryApi {

    // 获取我的娃娃
    @GET("api/v1/user/possessions")
    rx.Observable<BaseResponse<MyDollOrderPage>> getPossessions(
            @Query("status") int status,
            @Query("type") int type,
            @Query("page") int page,
            @Query("count") int count);

    // 领取VIP每日金币
    @POST("api/v1/vip/daily_reward")
    rx.Observable<BaseResponse<VipCoins>> claimDailyReward();

    //获取VIP页面
    @GET("api/v1/vip/page")
    rx.Observable<BaseResponse<MyVipDetail>> getVipPage();

    //获取VIP状态
    @GET("api/v1/vip/status")
    rx.Observable<BaseResponse<VipState>> getVipStatus();

    //领取体验卡
    @FormUrlEncoded
    @POST("api/v1/vip/experience_card")
    rx.Observable<BaseResponse<Empty>> claimExperienceCard(@Field("nid") int nid);

    //获取个人账户信息
    @GET("api/v1/account/center")
    rx.Observable<BaseResponse<UserCenterInfo>> getAccountCenter();

    // 获取vip特权奖励
    @FormUrlEncoded
    @POST("api/v1/privilege/gift")
    rx.Observable<BaseResponse<VipReward>> claimPrivilegeGift(@Field("nid") int nid);

    //获取启动页推荐信息
    @GET("api/v1/recommend/launch")
    rx.Observable<BaseResponse<RecommendInfo>> getLaunchRecommend();

    //获取vip简要信息
    @GET("api/v1/vip/brief_info")
    rx.Observable<BaseResponse<MyVipInfo>> getVipBriefInfo();

    // 首页推荐信息
    @GET("api/v1/recommend/index")
    rx.Observable<BaseResponse<RecommendInfo>> getIndexRecommend();

    // 获取快递费
    @GET("api/v1/receipt/express_fee")
    rx.Observable<BaseResponse<ExpressFeeInfo>> getExpressFee(@Query("rid") int rid);

    // 获取抽奖信息
    @GET("api/v1/lottery/info")
    rx.Observable<BaseResponse<LotteryInfo>> getLotteryInfo();

    // 分享事件
    @POST("api/v1/share_event")
    rx.Observable<BaseResponse<Empty>> shareEvent();

    //抽奖
    @FormUrlEncoded
    @POST("api/v1/lottery/withdraw")
    rx.Observable<BaseResponse<LotteryDraw>> withdrawLottery(@Field("count") int count);

    // 提交领取奖励
    @FormUrlEncoded
    @POST("api/v1/vip/award")
    rx.Observable<BaseResponse<VipReward>> claimVipAward(@Field("nid") int nid);

    // 获取消费排行
    @GET("api/v1/top_rank/charge")
    rx.Observable<BaseResponse<RankList>> getChargeRank();

    // 获取中娃排行
    @GET("api/v1/top_rank/possession")
    rx.Observable<BaseResponse<RankList>> getPossessionRank();

    // 获取七牛token
    @GET("api/v1/qn_token")
    rx.Observable<BaseResponse<UploadAccount>> getQiniuToken();

    // 发货
    @POST("api/v1/possession/application")
    rx.Observable<BaseResponse<DeliveryResult>> submitDelivery(@Body DeliveryParams params);

    // 兑换娃娃
    @POST("api/v1/possession/exchange/{dollId}")
    rx.Observable<BaseResponse<Empty>> exchangeDoll(@Path("dollId") long dollId);

    // 更新手机号
    @FormUrlEncoded
    @POST("api/v1/account/update_phone")
    rx.Observable<BaseResponse<Empty>> updatePhone(@FieldMap Map<String, String> options);


    //创建充值订单
    @FormUrlEncoded
    @POST("api/v1/pay/create")
    rx.Observable<BaseResponse<Long>> createPayment(@Field("type") int type,
                                             @Field("charge_id") int charge_id);


    //创建充值订单（发货）
    @FormUrlEncoded
    @POST("api/v1/pay/create")
    rx.Observable<BaseResponse<Long>> createShipPayment(@Field("type") int type,
                                                 @Field("charge_id") int charge_id,
                                                 @Field("ship_order_id") long ship_order_id);


    //获取娃娃详情
    @GET("api/v1/possession/{dollId}")
    rx.Observable<BaseResponse<MyDollDetail>> getMyDollDetail(@Path("dollId") long id);

    //修改账户信息
    @FormUrlEncoded
    @POST("api/v1/account/update")
    rx.Observable<BaseResponse<Empty>> updateAccount(@FieldMap Map<String, String> options);

    //发布秀信息
    @FormUrlEncoded
    @POST("api/v1/show/submit")
    rx.Observable<BaseResponse<Empty>> submitShow(@Field("title") String title,
                                           @Field("content") String content,
                                           @Field("images") String images,
                                           @Field("order_id") long orderId);

    //更新秀信息
    @FormUrlEncoded
    @POST("api/v1/show/{id}/update")
    rx.Observable<BaseResponse<Empty>> updateShow(@Path("id") int showId,
                                           @Field("title") String title,
                                           @Field("content") String content,
                                           @Field("images") String images);


}
