/*
 * Implements LiveApi without any network traffic. getUserInfo and getBannerPage build fixed beans
 * on each call and pass them to successCall, which wraps them in a Call that answers at once on
 * the calling thread with code 0; every other LiveApi method here returns null. No state is kept
 * between calls, so each call builds fresh beans and its result depends on nothing outside this
 * class.
 */
package com.alreza.live.data.api;

import com.alreza.live.data.bean.BannerInfo;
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

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Url;

public class MockApiService implements LiveApi {
    /**
     * Ignores userid and always builds a new UserInfo with the same nickname, token, avatar and a
     * balance of 1223. It then returns the bean through successCall, so both execute and enqueue
     * deliver it with code 0.
     */
    @Override
    public Call<BaseResponse<UserInfo>> getUserInfo(String userid) {
        UserInfo userInfo = new UserInfo();
        userInfo.setNickName("测试用户");
        userInfo.setToken("MOCK_TOKEN_PLACEHOLDER");
        userInfo.setBalance(1223);
        userInfo.setAvatar("http://wx.qlogo.cn/mmopen/vi_32/AVATAR_PLACEHOLDER/0");
        return successCall(userInfo);
    }

    @Override
    public Call<BaseResponse<UserInfo>> getUserInfoById(String s) {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> logout() {
        return null;
    }

    @Override
    public Call<BaseResponse<UserInfo>> getCurrentUser() {
        return null;
    }

    /**
     * page and pageCount go only into the BannerPage constructor. The page always holds the same
     * two banners: id 1 at position 0, then id 2 at position 1, in that order.
     */
    @Override
    public Call<BaseResponse<BannerPage>> getBannerPage(int page, int pageCount) {
        BannerPage bannerPage = new BannerPage(page, pageCount);
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.setImageUrl("http://d.3987.com/sqmy_131219/001.jpg");
        bannerInfo.setCommand("1#http://www.baidu.com");
        bannerInfo.setPosition(0);
        bannerInfo.setId(1);
        bannerInfo.setTitle("Banner1");
        bannerPage.add(bannerInfo);

        // A new BannerInfo is created here so that the setters below do not change the object
        // already passed to add.
        bannerInfo = new BannerInfo();
        bannerInfo.setImageUrl("http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg");
        bannerInfo.setCommand("command2");
        bannerInfo.setPosition(1);
        bannerInfo.setId(2);
        bannerInfo.setTitle("Banner2");
        bannerPage.add(bannerInfo);
        return successCall(bannerPage);
    }

    @Override
    public Call<BaseResponse<DollPage>> getDollPage(int page, int pageCount,int type) {
        return null;
    }

    @Override
    public Call<BaseResponse<FetchingRecordPage>> getFetchingRecords(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<DollPage>> getDollList(int ids, int liveId) {
        return null;
    }

    @Override
    public Call<BaseResponse<RoomPage>> getRoomPage(int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<MessagePage>> getMessages(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<RoomInfo>> getRoomInfo(int id) {
        return null;
    }

    @Override
    public Call<BaseResponse<List<Recipients>>> getRecipients() {
        return null;
    }

    @Override
    public Call<BaseResponse<List<RegionInfo>>> getRegions(int id) {
        return null;
    }

    @Override
    public Call<BaseResponse<Integer>> submitAddress(String addess, String draweeName, List<RegionInfo> regions, String phone, boolean isDefault) {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> saveRecipients(Recipients params) {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> deleteRecipient(int recipientId) {
      return null;
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getOrderHistory(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getMyDollOrders(int page, int pageCount, int type) {
        return null;
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getMyDollOrdersByStatus(int page, int pageCount, int status) {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> batchDeleteDolls(long[] ids, int promoCodeId, String remark) {
        return  null;
    }

    @Override
    public Call<BaseResponse<Recharge>> getRechargeInfo() {
        return null;
    }

    @Override
    public Call<BaseResponse<List<RechargeType>>> getRechargeTypes() {
        return null;
    }

    @Override
    public Call<BaseResponse<Long>> createRechargeOrder(RechargeType type, Purchase rechargeAmount) {
       return null;
    }

    @Override
    public Call<BaseResponse<CouponPage>> getExpiredCoupons(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<WechatPayOrder>> createWechatPay(long id, Purchase rechargeAmount) {
        return null;
    }

    @Override
    public Call<BaseResponse<Coupon>> getCoupon(int couponId) {
       return null;
    }

    @Override
    public Call<BaseResponse<String>> createAlipayOrder(long id, Purchase rechargeAmount) {
       return null;
    }

    @Override
    public Call<BaseResponse<PayResult>> queryPayResult(long rechargeOrderId) {
        return  null;
    }

    @Override
    public Call<BaseResponse<UpdateInfo>> checkUpdate(String channel, int versionCode) {
    return null;
    }

    @Override
    public Call<ResponseBody> download(@Url String fileUrl) {
       return null;
    }

    @Override
    public Call<BaseResponse<RechargeRecordPage>> getRechargeRecords(int page, int pageCount) {
       return null;
    }

    @Override
    public Call<BaseResponse<WechatPayOrder>> createWechatPrepay(long id, Purchase rechargeAmount) {
        return null;
    }

    @Override
    public Call<BaseResponse<String>> createUnionPay(long id, Purchase rechargeAmount) {
        return null;
    }

    @Override
    public Call<BaseResponse<TransactionRecordPage>> getTransactionRecords(int page, int pageCount, int type) {
        return null;
    }

    @Override
    public Call<BaseResponse<TransactionRecordPage>> getTransactionHistory(int page, int pageCount) {
       return null;
    }

    @Override
    public Call<BaseResponse<Campaign>> getCampaign() {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> removeFollow(String id) {
        return null;
    }

    @Override
    public Call<BaseResponse<InviterInfo>> getInviterInfo() {
        return null;
    }

    @Override
    public Call<BaseResponse<MyExpressOrderPage>> getExpressOrders(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<MyExpressOrderInfo>> getExpressOrderInfo(long expressOrderId) {
        return null;
    }

    @Override
    public Call<BaseResponse<PopupMessagePage>> getPopupMessages(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<CouponPage>> getCoupons(int page, int pageCount, int status) {
        return null;
    }

    @Override
    public Call<BaseResponse<HongBaoPage>> getHongBaoList(int page, int pageCount, int promoCodeId) {
        return null;
    }

    @Override
    public Call<BaseResponse<List<CaughtRecord>>> getCaughtRecords(int promoCodeId) {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> sendHeartbeat() {
        return null;
    }

    @Override
    public Call<BaseResponse<UploadAccount>> getUploadToken() {
        return null;
    }

    @Override
    public Call<BaseResponse<CreditGoodsPage>> getExchangeRecords(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<CreditGoodsPage>> getCreditGoodsList(int page, int pageCount, int creditGoodsCategoryId) {
       return null;
    }

    @Override
    public Call<BaseResponse<CreditGoods>> getCreditGoods(int goodsId) {
        return null;
    }

    @Override
    public Call<BaseResponse<Empty>> reportEvent(int eventId, int actionId) {
        return null;
    }

    @Override
    public Call<BaseResponse<CreditRecordPage>> getCreditRecords(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<ShowDetail>> getShowDetail(int id) {
       return null;
    }

    @Override
    public Call<BaseResponse<Empty>> submitShowOrder(String orderId, String specialEffectIds, String clawId, long promoCodeId) {
       return null;
    }

    @Override
    public Call<BaseResponse<Empty>> updateShow(int orderId, String name, String photos, String description) {
        return null;
    }

    @Override
    public Call<BaseResponse<ShowDetailPage>> getShowList(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<ShowDetailPage>> getMyShowList(int page, int pageCount) {
        return null;
    }

    @Override
    public Call<BaseResponse<Recipients>> getRecipient(int recipientId) {
       return null;
    }

    @Override
    public Call<BaseResponse<SignState>> getSignState() {
        return null;
    }

    @Override
    public Call<BaseResponse<SignState>> checkSignIn() {
        return null;
    }

    @Override
    public Call<BaseResponse<Void>> updateProfile(Map<String, String> dollId, String nickName, String avatarClawed, String liveUrl, String avatarCaught, String cameraSwitch) {
        return null;
    }

    @Override
    public Call<BaseResponse<GeetestCaptcha>> getCaptcha() {
        return null;
    }

    @Override
    public Call<BaseResponse<UserInfo>> login(String username, String captcha) {
      return null;
    }

    @Override
    public Call<BaseResponse<List<DollCategory>>> getDollCategories() {
        return null;
    }

    @Override
    public Call<BaseResponse<List<GoodsCategory>>> getGoodsCategories() {
       return null;
    }

    /**
     * Wraps data in a Call that succeeds at once on the calling thread, with code 0 and message
     * "请求成功". Both execute and enqueue build a fresh BaseResponse, so they never share state.
     */
    private <T> Call<BaseResponse<T>> successCall(T data) {
        // The anonymous Call keeps only the captured data and records nothing about its use.
        // Repeated execute or enqueue calls therefore each build a new response around the same
        // data object.
        return new Call<BaseResponse<T>>() {
            @Override
            public Response<BaseResponse<T>> execute() throws IOException {
                BaseResponse<T> response = new BaseResponse<T>();
                response.setMsg("请求成功");
                response.setCode(0);
                response.setData(data);
                // Response.success gives HTTP 200 with this body. SyncCall.execute treats only
                // code 0 as success, so code 0 is used here.
                return Response.success(response);
            }

            @Override
            public void enqueue(Callback<BaseResponse<T>> callback) {
                BaseResponse<T> response = new BaseResponse<T>();
                response.setMsg("请求成功");
                response.setCode(0);
                response.setData(data);
                // A null callback is skipped, and the response built above is dropped. Otherwise
                // onResponse runs before enqueue returns, on the thread that called enqueue.
                if (callback != null) {
                    // The Call passed to the callback is this same instance.
                    callback.onResponse(this, Response.success(response));
                }
            }

            // Always false, because neither execute nor enqueue marks the call as run.
            @Override //是否已经执行
            public boolean isExecuted() {
                return false;
            }

            // There is nothing to stop, since the response is delivered before enqueue or execute
            // returns. For the same reason, isCanceled below always stays false.
            @Override
            public void cancel() {

            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<BaseResponse<T>> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

    /**
     * Same as successCall, but with message "请求失败". The HTTP status is still 200, so the
     * failure shows only in the body.
     */
    private <T> Call<BaseResponse<T>> failureCall(T data) {
        // Built the same way as successCall; only the message string differs.
        return new Call<BaseResponse<T>>() {
            @Override
            public Response<BaseResponse<T>> execute() throws IOException {
                BaseResponse<T> response = new BaseResponse<T>();
                response.setMsg("请求失败");
                response.setCode(0);
                response.setData(data);
                return Response.success(response);
            }

            @Override
            public void enqueue(Callback<BaseResponse<T>> callback) {
                BaseResponse<T> response = new BaseResponse<T>();
                response.setMsg("请求失败");
                response.setCode(0);
                response.setData(data);
                // As in successCall, a null callback is skipped, and otherwise the callback runs
                // synchronously before enqueue returns.
                if (callback != null) {
                    callback.onResponse(this, Response.success(response));
                }
            }

            @Override //是否已经执行
            public boolean isExecuted() {
                return false;
            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<BaseResponse<T>> clone() {
                return null;
            }

            @Override
            public Request request() {
                return null;
            }
        };
    }

}
