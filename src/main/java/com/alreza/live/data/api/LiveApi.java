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
import com.alreza.live.data.bean.Purchase;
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
import com.alreza.live.data.bean.WechatPayOrder;
import com.qiniu.UploadAccount;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface LiveApi {

    /**
     * 获取直播间列表页
     *
     * @return 直播间列表页数据
     */
    Call<BaseResponse<RoomPage>> getRoomPage(int liveType);

    /**
     * 获取抓娃娃区
     *
     * @return 抓娃娃区页面接口数据
     */
    Call<BaseResponse<DollPage>> getDollPage(int liveType, int pageIndex,
                                             int pageSize);


    /**
     * 获取Banner列表
     *
     * @param pageGroup  页面类型
     * @param deviceType 设备类型
     * @return Banner列表
     */
    Call<BaseResponse<BannerPage>> getBannerPage(
            int pageGroup,
            int deviceType);

    /**
     * 批量删除/结清娃娃
     *
     * @param catchdollIds 需要删除/结清的娃娃id
     * @param catchdollNum 娃娃数量
     * @param realPrice    结算价格
     * @return 空
     */
    @Deprecated
    Call<BaseResponse<Void>> batchDeleteDolls(
            long[] catchdollIds,
            int catchdollNum,
            String realPrice);

    /**
     * 更新秀详情
     *
     * @param showId  秀记录id
     * @param content 秀内容
     * @param images  图片路径
     * @return 空
     */
    Call<BaseResponse<Empty>> updateShow(int showId,
                                         String contact,
                                         String content,
                                         String images);

    /**
     * 获取收件人信息
     *
     * @param rid 收件人id
     * @return 收件人信息
     */
    Call<BaseResponse<Recipients>> getRecipient(int rid);

    /**
     * 保存收件人信息
     *
     * @param recipients 收件人信息
     * @return 空
     */
    Call<BaseResponse<Void>> saveRecipients(Recipients recipients);

    /**
     * 查询支付结果
     *
     * @param id 订单id
     * @return 支付结果
     */
    Call<BaseResponse<PayResult>> queryPayResult(long id);

    /**
     * 签到
     *
     * @return 签到状态
     */
    Call<BaseResponse<SignState>> checkSignIn();

    /**
     * 获取签到信息
     *
     * @return 签到状态
     */
    Call<BaseResponse<SignState>> getSignState();

    /**
     * 获取秀详情
     *
     * @return 秀详情
     */
    Call<BaseResponse<ShowDetail>> getShowDetail(int show_id);

    /**
     * 获取包裹订单
     *
     * @param pn 页序号
     * @param ps 页大小
     * @return 包裹订单列表
     */
    Call<BaseResponse<MyExpressOrderPage>> getExpressOrders(int pn, int ps);

    /**
     * 获取包裹信息
     *
     * @param pck_order_id 包裹订单id
     * @return 包裹信息
     */
    Call<BaseResponse<MyExpressOrderInfo>> getExpressOrderInfo(long pck_order_id);

    /**
     * 提交地址
     *
     * @param name          收件人姓名
     * @param mobile        收件人手机号
     * @param regions       收件人地区资料
     * @param detail_region 收件人详情地址
     * @param isDefault     是否默认地址
     * @return 邮寄地址id
     */
    Call<BaseResponse<Integer>> submitAddress(
            String name,
            String mobile,
            List<RegionInfo> regions,
            String detail_region,
            boolean isDefault);

    /**
     * 更新用户资料
     *
     * @param paramsMap 用户信息集合
     * @return 空
     */
    Call<BaseResponse<Void>> updateProfile(
            Map<String, String> paramsMap,
            String smscode,
            String captcha_id,
            String challenge,
            String validate,
            String seccode);


    /**
     * 用户登录
     *
     * @param userId   用户ID
     * @param username 用户名
     * @return the UserInfo
     */
    Call<BaseResponse<UserInfo>> login(String userId,
                                       String username);

    /**
     * 获取版本更新状态
     *
     * @param platform 平台
     * @param version  版本号
     * @return the UpdateInfo
     */
    Call<BaseResponse<UpdateInfo>> checkUpdate(String platform, int version);

    /**
     * 获取充值配置信息
     *
     * @return the Recharge
     */
    Call<BaseResponse<Recharge>> getRechargeInfo();

    /**
     * 获取当前登录用户信息
     *
     * @return the UserInfo
     */
    Call<BaseResponse<UserInfo>> getCurrentUser();

    /**
     * 获取直播间信息
     *
     * @param roomId 直播间id
     * @return the RoomInfo
     */
    Call<BaseResponse<RoomInfo>> getRoomInfo(int roomId);

    /**
     * 发送心跳
     *
     * @return the Void
     */
    Call<BaseResponse<Void>> sendHeartbeat();

    /**
     * 查询抓取记录
     *
     * @param pn 页码
     * @param ps 页面数据量
     * @return FetchingRecordPage
     */
    Call<BaseResponse<FetchingRecordPage>> getFetchingRecords(int pn, int ps);

    /**
     * 查询优惠券
     *
     * @param id nid
     * @return coupon
     */
    Call<BaseResponse<Coupon>> getCoupon(int id);

    /**
     * 查询优惠券列表
     *
     * @param status status
     * @param pn     pn
     * @param ps     ps
     * @return coupons
     */
    Call<BaseResponse<CouponPage>> getCoupons(int status, int pn, int ps);

    /**
     * 查询活动
     *
     * @return campaign
     */
    Call<BaseResponse<Campaign>> getCampaign();

    /**
     * 我的娃娃
     *
     * @param pn     页码
     * @param ps     页面数据量
     * @param status 查询条件
     * @return MyDollOrderPage
     */
    Call<BaseResponse<MyDollOrderPage>> getMyDollOrdersByStatus(int pn, int ps, int status);

    /**
     * 我的娃娃--历史记录
     *
     * @param pn 页码
     * @param ps 页面数据量
     * @return MyDollOrderPage
     */
    Call<BaseResponse<MyDollOrderPage>> getOrderHistory(int pn, int ps);

    /**
     * 我的娃娃
     *
     * @param pn     页码
     * @param ps     页面数据量
     * @param filter 查询条件
     * @return MyDollOrderPage
     */
    Call<BaseResponse<MyDollOrderPage>> getMyDollOrders(int filter, int pn, int ps);

    /**
     * 查询过期的券
     *
     * @param pn 页码
     * @param ps 页面数据量
     * @return CouponPage
     */
    Call<BaseResponse<CouponPage>> getExpiredCoupons(int pn, int ps);

    /**
     * 资金消费明细
     *
     * @param pn     页码
     * @param ps     页面数据量
     * @param filter 查询条件
     * @return TransactionRecordPage
     */
    Call<BaseResponse<TransactionRecordPage>> getTransactionRecords(int filter, int pn, int ps);

    /**
     * 查找收件人信息
     *
     * @return 收件人信息
     */
    Call<BaseResponse<List<Recipients>>> getRecipients();

    /**
     * 全部娃娃
     *
     * @param pn 页码
     * @param ps 页面数据量
     * @return DollPage
     */
    Call<BaseResponse<DollPage>> getDollList(int pn, int ps);

    /**
     * 获取娃娃分类
     *
     * @return DollCategory列表
     */
    Call<BaseResponse<List<DollCategory>>> getDollCategories();

    /**
     * 下载原始数据
     *
     * @param url 地址
     * @return 响应体
     */
    Call<ResponseBody> download(String url);

    /**
     * 删除收件人信息
     *
     * @param rid 删除收件人id
     * @return Void
     */
    Call<BaseResponse<Void>> deleteRecipient(int rid);

    /**
     * 获取地址信息
     *
     * @param id 父节点id
     * @return RegionInfo
     */
    Call<BaseResponse<List<RegionInfo>>> getRegions(int id);

    /**
     * 获取运营消息列表
     *
     * @param pn int
     * @param ps int
     * @return MessagePage
     */
    Call<BaseResponse<MessagePage>> getMessages(int pn, int ps);

    /**
     * 获取弹窗消息列表
     *
     * @return PopupMessagePage
     */
    Call<BaseResponse<PopupMessagePage>> getPopupMessages(int page_group,
                                                          int is_vertical);

    /**
     * 获取抓中记录
     *
     * @param type 抓娃娃类型
     * @return CaughtRecord列表
     */
    Call<BaseResponse<List<CaughtRecord>>> getCaughtRecords(int type);

    /**
     * 获取积分商品列表
     *
     * @param pn    pn
     * @param ps    ps
     * @param catId 类目id
     * @return CreditGoodsPage
     */
    Call<BaseResponse<CreditGoodsPage>> getCreditGoodsList(int catId,
                                                           int pn,
                                                           int ps);

    /**
     * 获取积分商品
     *
     * @param id 商品id
     * @return CreditGoods
     */
    Call<BaseResponse<CreditGoods>> getCreditGoods(int id);

    /**
     * 获取积分商品分类
     *
     * @return GoodsCategory列表
     */
    Call<BaseResponse<List<GoodsCategory>>> getGoodsCategories();

    /**
     * 获取兑换记录
     *
     * @param pn   pn
     * @param ps   ps
     * @return CreditGoodsPage
     */
    Call<BaseResponse<CreditGoodsPage>> getExchangeRecords(
            int pn,
            int ps);

    /**
     * 获取积分记录
     *
     * @param pn pn
     * @param ps ps
     * @return CreditRecordPage
     */
    Call<BaseResponse<CreditRecordPage>> getCreditRecords(int pn, int ps);

    /**
     * 创建充值订单
     *
     * @param type   充值类型
     * @param amount 充值档位
     * @return 订单id
     */
    Call<BaseResponse<Long>> createRechargeOrder(RechargeType type, Purchase amount);

    /**
     * 支付宝下单
     *
     * @param recharge_id
     * @param alipayType
     * @return 订单信息
     */
    Call<BaseResponse<String>> createAlipayOrder(long recharge_id,
                                                 Purchase alipayType);

    /**
     * 银联下单
     *
     * @param recharge_id
     * @param amountType
     * @return 订单信息
     */
    Call<BaseResponse<String>> createUnionPay(long recharge_id, Purchase amountType);

    /**
     * 微信预支付
     *
     * @param recharge_id 充值配置id
     * @param amountType  充值档位
     * @return WechatPayOrder
     */
    Call<BaseResponse<WechatPayOrder>> createWechatPrepay(long recharge_id,
                                                          Purchase amountType);

    /**
     * 微信支付
     *
     * @param recharge_id 充值配置id
     * @param amountType  充值档位
     * @return WechatPayOrder
     */
    Call<BaseResponse<WechatPayOrder>> createWechatPay(long recharge_id,
                                                       Purchase amountType);

    /**
     * 上传用户统计
     *
     * @param ev
     * @return Empty
     */
    Call<BaseResponse<Empty>> reportEvent(
            int ev,
            int ek
    );

    /**
     * 获取邀请人信息
     *
     * @return InviterInfo
     */
    Call<BaseResponse<InviterInfo>> getInviterInfo();

    /**
     * 根据用户ID获取用户信息
     *
     * @param userId 用户ID
     * @return the UserInfo
     */
    Call<BaseResponse<UserInfo>> getUserInfoById(String userId);

    /**
     * 获取充值记录
     *
     * @param pn 页码
     * @param ps 页面数据量
     * @return the RechargeRecordPage
     */
    Call<BaseResponse<RechargeRecordPage>> getRechargeRecords(int pn, int ps);

    /**
     * 游客初始化
     *
     * @return the UserInfo
     */
    Call<BaseResponse<UserInfo>> getUserInfo(String value);

    /**
     * 获取充值类型配置
     *
     * @return List<RechargeType> 充值类型配置列表
     */
    Call<BaseResponse<List<RechargeType>>> getRechargeTypes();

    /**
     * 获取验证码配置
     *
     * @return GeetestCaptcha
     */
    Call<BaseResponse<GeetestCaptcha>> getCaptcha();

    /**
     * 发布秀
     *
     * @param title
     * @param content
     * @param images
     * @param catchDollId
     * @return Empty
     */
    Call<BaseResponse<Empty>> submitShowOrder(String title,
                                              String content,
                                              String images,
                                              long catchDollId);

    /**
     * 获取交易记录
     *
     * @param pn 页码
     * @param ps 页面数量
     * @return TransactionRecordPage
     */
    Call<BaseResponse<TransactionRecordPage>> getTransactionHistory(int pn, int ps);

    /**
     * 获取秀列表
     *
     * @param pn
     * @param ps
     * @return ShowDetailPage
     */
    Call<BaseResponse<ShowDetailPage>> getShowList(int pn,
                                                   int ps);

    /**
     * 获取我的秀列表
     *
     * @param pn
     * @param ps
     * @return ShowDetailPage
     */
    Call<BaseResponse<ShowDetailPage>> getMyShowList(int pn,
                                                     int ps);

    /**
     * 退出当前用户
     *
     * @return Void
     */
    Call<BaseResponse<Void>> logout();

    /**
     * 获取七牛token
     *
     * @return UploadAccount
     */
    Call<BaseResponse<UploadAccount>> getUploadToken();

    /**
     * 获取红包列表
     *
     * @param status 红包状态
     * @param pn     页码
     * @param ps     页面数量
     * @return HongBaoPage
     */
    Call<BaseResponse<HongBaoPage>> getHongBaoList(int status, int pn, int ps);

    /**
     * 删除关注
     *
     * @param userId 关注用户id
     * @return Void
     */
    Call<BaseResponse<Void>> removeFollow(String userId);
}
