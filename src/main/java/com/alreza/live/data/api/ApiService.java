package com.alreza.live.data.api;

import com.alreza.live.data.bean.BannerPage;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Campaign;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.data.bean.CreditGoods;
import com.alreza.live.data.bean.CreditGoodsPage;
import com.alreza.live.data.bean.CreditRecordPage;
import com.alreza.live.data.bean.DollCategory;
import com.alreza.live.data.bean.DollPage;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.FetchingRecordPage;
import com.alreza.live.data.bean.GeetestCaptcha;
import com.alreza.live.data.bean.GoodsCategory;
import com.alreza.live.data.bean.HongBaoPage;
import com.alreza.live.data.bean.InviterInfo;
import com.alreza.live.data.bean.MessagePage;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.bean.MyExpressOrderInfo;
import com.alreza.live.data.bean.MyExpressOrderPage;
import com.alreza.live.data.bean.PayResult;
import com.alreza.live.data.bean.PopupMessagePage;
import com.alreza.live.data.bean.Recharge;
import com.alreza.live.data.bean.RechargeRecordPage;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.bean.RegionInfo;
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.data.bean.RoomPage;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.data.bean.ShowDetailPage;
import com.alreza.live.data.bean.SignState;
import com.alreza.live.data.bean.TransactionRecordPage;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.VipState;
import com.alreza.live.data.bean.WechatPayOrder;
import com.qiniu.UploadAccount;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * API接口集合
 *
 */
public interface ApiService {


    /**
     * 微信code登录
     *
     * @param code code值
     * @param channel 渠道号
     * @param packageName 包名
     * @param versionCode 版本号
     * @param versionName 版本名
     * @param systemVersion 系统版本
     * @param platform 设备平台
     * @param deviceId 设备ID
     * @return 用户信息
     */
    @POST("api/v1/account/login/wechat/code")
    @FormUrlEncoded
    Call<BaseResponse<UserInfo>> loginWechatCode(
            @Field("code") String code,
            @Field("chn") String channel,
            @Field("pn") String packageName,
            @Field("vc") int versionCode,
            @Field("vn") String versionName,
            @Field("svc") String systemVersion,
            @Field("pltm") String platform,
            @Field("did") String deviceId,
            @Field("mac") String mac,
            @Field("anid") String androidId,
            @Field("dm") String deviceModel);

    /**
     * 确认提交待晒的娃娃
     *
     * @param title  标题
     * @param content  内容
     * @param images  图片列表
     * @param orderId  订单ID
     */
    @FormUrlEncoded
    @POST("api/v1/show/submit")
    Call<BaseResponse<Empty>> submitShow(
            @Field("title") String title,
            @Field("content") String content,
            @Field("images") String images,
            @Field("order_id") long orderId
    );

    /**
     * 修改晒单
     *
     * @param id  晒单ID
     * @param title  标题
     * @param content  内容
     * @param images  图片列表
     */
    @FormUrlEncoded
    @POST("api/v1/show/{id}/update")
    Call<BaseResponse<Empty>> updateShow(
            @Path("id") int id,
            @Field("title") String title,
            @Field("content") String content,
            @Field("images") String images
    );

    /**
     * 获取用户信息
     *
     */
    @GET("api/v1/account/info")
    Call<BaseResponse<UserInfo>> getAccountInfo();

    /**
     * 获取房间信息
     *
     */
    @GET("/api/v1/room/{id}")
    Call<BaseResponse<RoomInfo>> getRoom(@Path("id") int rid);

    /**
     * 获取我的娃娃
     *
     */
    @GET("api/v1/user/possessions")
    Call<BaseResponse<MyDollOrderPage>> getMyPossessions(
            @Query("page") int page,
            @Query("count") int count
    );


    /**
     * 获取红包列表
     *
     */
    @GET("api/v1/red_envelope")
    Call<BaseResponse<HongBaoPage>> getRedEnvelopes(
            @Query("status") int status,
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取指定用户的娃娃
     *
     */
    @GET("api/v1/user/possessions/{uid}")
    Call<BaseResponse<MyDollOrderPage>> getUserPossessions(
            @Path("uid") int userId,
            @Query("page") int page,
            @Query("count") int count
    );


    /**
     * 获取订单列表
     *
     */
    @GET("api/v1/orders")
    Call<BaseResponse<MyExpressOrderPage>> getOrders(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取通知消息
     *
     */
    @GET("api/v1/notifications")
    Call<BaseResponse<MessagePage>> getNotifications(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取晒单分页数据
     *
     */
    @GET("api/v1/shows")
    Call<BaseResponse<ShowDetailPage>> getShows(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取我的晒单分页数据
     *
     */
    @GET("api/v1/my/shows")
    Call<BaseResponse<ShowDetailPage>> getMyShows(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取娃娃分类列表
     *
     */
    @GET("api/v1/doll/categories")
    Call<BaseResponse<List<DollCategory>>> getDollCategories();

    /**
     * 获取Banner列表
     *
     */
    @GET("api/v1/banners")
    Call<BaseResponse<BannerPage>> getBanners(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取用户积分分类数据
     *
     */
    @GET("api/v1/credit/product/categories")
    Call<BaseResponse<List<GoodsCategory>>> getGoodsCategories();

    /**
     * 获取用户积分产品列表
     *
     */
    @GET("api/v1/credit/products")
    Call<BaseResponse<CreditGoodsPage>> getCreditProducts(
            @Query("cid") int categoryId,
            @Query("page") int page,
            @Query("count") int count
    );


    /**
     * 获取积分商品分页数据
     *
     */
    @GET("api/v1/credit/products")
    Call<BaseResponse<CreditGoodsPage>> getCreditProductPage(
            @Query("page") int page,
            @Query("count") int count
    );


    /**
     * 获取娃娃房间列表
     *
     */
    @GET("api/v1/doll/{dollId}/rooms")
    Call<BaseResponse<RoomPage>> getDollRooms(
            @Path("dollId") int dollId
    );


    /**
     * 检查APP版本更新
     *
     */
    @GET("api/v1/app_update")
    Call<BaseResponse<UpdateInfo>> checkAppUpdate(
            @Query("pn") String package_name,
            @Query("vc") int version_code
    );


    /**
     * 获取晒单详情
     *
     */
    @GET("api/v1/show/{id}")
    Call<BaseResponse<ShowDetail>> getShowDetail(
            @Path("id") int id
    );

    /**
     * 获取积分商品详情
     *
     */
    @GET("api/v1/credit/product/{id}")
    Call<BaseResponse<CreditGoods>> getCreditProduct(@Path("id") int id);

    /**
     * 获取极验验证码
     *
     */
    @GET("api/v1/account/geetest_captcha")
    Call<BaseResponse<GeetestCaptcha>> getGeetestCaptcha();


    /**
     * 获取抓取记录
     *
     */
    @GET("api/v1/my/catch_records")
    Call<BaseResponse<FetchingRecordPage>> getCatchRecords(
            @Query("page") int page,
            @Query("count") int count
    );


    /**
     * 请求验证码
     */
    @GET("api/v1/account/auth_code")
    Call<BaseResponse<Void>> requestAuthCode(
            @HeaderMap Map<String, String> headers,
            @Query("geetest_challenge") String geetest_challenge,
            @Query("geetest_validate") String geetest_validate,
            @Query("geetest_seccode") String geetest_seccode,
            @Query("phone") String phone,
            @Query("use") String use
    );


    /**
     * 登陆  手机号
     *
     * @param verifyCode    验证码
     * @param deviceId      设备号
     */
    @POST("api/v1/account/login/phone")
    @FormUrlEncoded
    Call<BaseResponse<UserInfo>> loginPhone(
            @Field("phone") String phone,
            @Field("code") String verifyCode,
            @Field("chn") String channel,
            @Field("pn") String packageName,
            @Field("vc") int versionCode,
            @Field("vn") String versionName,
            @Field("svc") String systemVersion,
            @Field("pltm") String platform,
            @Field("did") String deviceId,
            @Field("mac") String mac,
            @Field("anid") String androidId,
            @Field("dm") String deviceModel);

    /**
     * 登陆  token
     *
     * @param accessToken 微信token
     * @param channel  来源
     * @param packageName  包名
     * @param versionCode  版本号
     * @param versionName  版本名
     * @param systemVersion  系统版本
     * @param deviceId  设备号
     */
    @POST("api/v1/account/login/wechat/token")
    @FormUrlEncoded
    Call<BaseResponse<UserInfo>> loginWechatToken(
            @Field("token") String accessToken,
            @Field("chn") String channel,
            @Field("pn") String packageName,
            @Field("vc") int versionCode,
            @Field("vn") String versionName,
            @Field("svc") String systemVersion,
            @Field("pltm") String platform,
            @Field("did") String deviceId,
            @Field("mac") String mac,
            @Field("anid") String androidId,
            @Field("dm") String deviceModel);

    /**
     * 退出登录
     *
     */
    @POST("api/v1/account/logout")
    Call<BaseResponse<Void>> logout();

    /**
     * 获取抓取记录
     *
     */
    @GET("api/v1/room/{roomId}/caught_records")
    Call<BaseResponse<List<CaughtRecord>>> getCaughtRecords(@Path("roomId") int roomId);


    /**
     * 获取抓中的娃娃
     *
     */
    @GET("api/v1/my/caught_dolls")
    Call<BaseResponse<MyDollOrderPage>> getCaughtDolls(
            @Query("status") int status,
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取收货地址列表
     *
     */
    @GET("api/v1/receipts")
    Call<BaseResponse<List<Recipients>>> getReceipts();

    /**
     * 获取娃娃列表
     *
     */
    @GET("api/v1/dolls")
    Call<BaseResponse<DollPage>> getDolls(
            @Query("cid") int categoryId,
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 更新收货地址信息
     *
     * @param receiptId 地址id
     * @param name  用户名
     * @param phone  手机号
     * @param areas  地区码
     * @param detailed  详细地址
     * @param isDefault 是否默认
     */
    @POST("api/v1/receipt/{receiptId}/update")
    @FormUrlEncoded
    Call<BaseResponse<Void>> updateReceipt(@Path("receiptId") int receiptId,
                                           @Field("name") String name,
                                           @Field("phone") String phone,
                                           @Field("areas") String areas,
                                           @Field("address") String detailed,
                                           @Field("default") int isDefault
    );

    /**
     * 获取地区列表
     *
     */
    @GET("api/v1/regions")
    Call<BaseResponse<List<RegionInfo>>> getRegions(@Query("rid") int regionId);

    /**
     * 添加收货地址
     *
     * @param name  用户名
     * @param phone  手机号
     * @param areas  地区码
     * @param detailed  详细地址
     * @param isDefault 是否默认
     */
    @FormUrlEncoded
    @POST("api/v1/receipt/add")
    Call<BaseResponse<Integer>> addReceipt(@Field("name") String name,
                                           @Field("phone") String phone,
                                           @Field("areas") String areas,
                                           @Field("address") String detailed,
                                           @Field("default") int isDefault
    );

    /**
     * 删除收货地址
     *
     * @param receiptId 收货地址ID
     */
    @POST("api/v1/receipt/{receiptId}/delete")
    Call<BaseResponse<Void>> deleteReceipt(@Path("receiptId") int receiptId);

    /**
     * 获取娃娃列表
     *
     */
    @GET("api/v1/dolls")
    Call<BaseResponse<DollPage>> getDollPage(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取订单状态
     *
     * @param orderId 订单ID
     */
    @GET("api/v1/order/{orderId}/status")
    Call<BaseResponse<MyExpressOrderInfo>> getOrderInfo(@Path("orderId") long orderId);


    /**
     * 获取充值金额列表
     *
     */
    @GET("api/v2/pay/amounts")
    Call<BaseResponse<Recharge>> getRechargeAmounts();

    /**
     * 获取充值方式
     *
     */
    @GET("api/v1/pay/types")
    Call<BaseResponse<List<RechargeType>>> getRechargeTypes();

    /**
     * 获取优惠劵分页数据
     *
     */
    @GET("api/v1/pay/coupons")
    Call<BaseResponse<CouponPage>> getPayCoupons(@Query("charge_id") int chargeId, @Query("type") int type);

    /**
     * 获取我的优惠劵分页数据
     *
     */
    @GET("api/v1/coupon")
    Call<BaseResponse<CouponPage>> getCoupons(
            @Query("status") int status,
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 获取上传秘钥
     *
     */
    @GET("api/v1/qn_token")
    Call<BaseResponse<UploadAccount>> getUploadToken();

    /**
     * 获取交易记录
     *
     */
    @GET("api/v1/transactions")
    Call<BaseResponse<TransactionRecordPage>> getTransactionRecords(@Query("page") int page, @Query("count") int count);

    /**
     * 按类型获取交易记录
     *
     */
    @GET("api/v1/transactions")
    Call<BaseResponse<TransactionRecordPage>> getTransactionRecordsByType(@Query("type") int type, @Query("page") int page, @Query("count") int count);

    /**
     * 获取充值记录
     *
     */
    @GET("api/v1/pay/records")
    Call<BaseResponse<RechargeRecordPage>> getRechargeRecords(@Query("page") int page, @Query("count") int count);

    /**
     * 获取积分记录
     *
     */
    @GET("api/v1/credit/records")
    Call<BaseResponse<CreditRecordPage>> getCreditRecords(@Query("page") int page, @Query("count") int count);

    /**
     * 创建充值 /pay/create
     *
     * @param type      支付方式
     * @param chargeId  充值id
     */
    @POST("api/v1/pay/create")
    @FormUrlEncoded
    Call<BaseResponse<Long>> createPay(
            @Field("type") int type,
            @Field("charge_id") int chargeId
    );

    /**
     * 兑换积分商品
     *
     */
    @POST("api/v1/credit/product/{id}/exchange")
    @FormUrlEncoded
    Call<BaseResponse<Empty>> exchangeCreditProduct(@Path("id") int dollId, @Field("receipt_id") int receiptId);

    /**
     * 获取支付状态
     *
     */
    @GET("api/v1/pay/{pay_id}/status")
    Call<BaseResponse<PayResult>> getPayStatus(@Path("pay_id") long pay_id);

    /**
     * 获取首页弹窗消息
     *
     */
    @GET("api/v1/home_popups")
    Call<BaseResponse<PopupMessagePage>> getPopupMessages(
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * 打开红包
     *
     */
    @POST("api/v1/red_envelope/{id}")
    Call<BaseResponse<Coupon>> openRedEnvelope(@Path("id") int id);


    /**
     * 获取签到状态
     *
     */
    @GET("api/v1/daily_sign/status")
    Call<BaseResponse<SignState>> getSignStatus();

    /**
     * 领取签到奖励
     *
     */
    @POST("api/v1/daily_sign/receive")
    Call<BaseResponse<SignState>> receiveSign();

    /**
     * 邀请内容接口
     *
     */
    @GET("api/v1/inviter/content")
    Call<BaseResponse<Campaign>> getInviterContent();

    /**
     * 添加邀请
     *
     */
    @POST("api/v1/inviter/add")
    @FormUrlEncoded
    Call<BaseResponse<Void>> addInviter(@Field("inviter_id") String id);

    /**
     * 获取邀请记录
     *
     */
    @GET("api/v1/inviter/infos")
    Call<BaseResponse<InviterInfo>> getInviterInfos();

    /**
     * 提交充值
     *
     */
    @POST("api/v1/pay/{payId}/submit")
    @FormUrlEncoded
    Call<BaseResponse<WechatPayOrder>> submitPay(@Path("payId") long payId, @Field("charge_id") int chargeId);

    /**
     * 提交充值
     *
     * @param payId 充值ID
     * @param chargeId 产品ID
     * @param couponId 优惠劵ID
     */
    @POST("api/v1/pay/{payId}/submit")
    @FormUrlEncoded
    Call<BaseResponse<WechatPayOrder>> submitPayWithCoupon(@Path("payId") long payId, @Field("charge_id") int chargeId, @Field("coupon_id") int couponId);

    /**
     * 请求指定地址
     *
     * @param url 完整地址
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    /**
     * 提交充值
     *
     * @param payId 充值ID
     * @param chargeId 产品ID
     */
    @POST("api/v1/pay/{payId}/submit")
    @FormUrlEncoded
    Call<BaseResponse<String>> submitPayForString(@Path("payId") long payId, @Field("charge_id") int chargeId);

    /**
     * 提交充值
     *
     * @param payId 充值ID
     * @param chargeId 产品ID
     * @param couponId 优惠劵ID
     */
    @POST("api/v1/pay/{payId}/submit")
    @FormUrlEncoded
    Call<BaseResponse<String>> submitPayWithCouponForString(@Path("payId") long payId, @Field("charge_id") int chargeId, @Field("coupon_id") int couponId);

    /**
     * 提交奖品发货
     *
     * @param deliverId 娃娃单号
     * @param receiptId 收货地址单号
     * @param remark 备注
     */
    @POST("api/v1/order/awards")
    @FormUrlEncoded
    Call<BaseResponse<Void>> submitAwards(@Field("oids") String deliverId, @Field("receipt_id") int receiptId, @Field("remark") String remark);

    /**
     * 跟踪用户活动
     *
     */
    @POST("api/v1/app_track/active")
    @FormUrlEncoded
    Call<BaseResponse<Void>> trackActive(
            @Field("chn") String channel,
            @Field("pn") String packageName,
            @Field("vc") int versionCode,
            @Field("vn") String versionName,
            @Field("svc") String systemVersion,
            @Field("pltm") String pltm,
            @Field("did") String didNumber,
            @Field("mac") String mac,
            @Field("anid") String androidId,
            @Field("dm") String deviceModel);

    /**
     * 获取收件人信息
     *
     * @param receiptId 地址ID
     */
    @GET("api/v1/receipt/{id}")
    Call<BaseResponse<Recipients>> getReceiptInfo(@Path("id") int receiptId);

    /**
     * 获取VIP状态
     *
     */
    @GET("api/v1/vip/status")
    Call<BaseResponse<VipState>> getVipState();

    /**
     * 领取每日奖励
     *
     */
    @POST("api/v1/vip/daily_reward")
    Call<BaseResponse<Empty>> claimDailyReward();

}
