/*
 * Implements LiveApi by forwarding each call to one Retrofit ApiService proxy and returning the
 * resulting Call without running it, so the caller chooses whether to execute or enqueue it. Most
 * methods pass their arguments straight through, sometimes to an endpoint method with a different
 * name. Four methods (getUserInfo, getUserInfoById, sendHeartbeat and login) also read the
 * channel, hard-coded app name and version, and several device fields at call time and append them
 * to the request. The two address methods turn a region list into a JSON array string, and
 * batchDeleteDolls joins ids into one comma-separated string. The only state is the final service
 * field.
 */
package com.alreza.live.data.api;

import android.os.Build;

import com.alreza.live.AppConstants;
import com.alreza.live.DollLiveApplication;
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
import com.alreza.live.util.AppUtils;
import com.qiniu.UploadAccount;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Url;

public class DollApiClient implements LiveApi {

    /**
     * Built once per client directly from ServiceFactory, not through ApiProvider.getService's
     * cache. When the client comes from ApiProvider.getInstance, this single proxy serves every
     * LiveApi call.
     */
    private final ApiService service = ServiceFactory.getInstance().createService(ApiService.class);

    @Override
    public Call<BaseResponse<UserInfo>> getUserInfo(String token) {
        // Sent in the slot named version, but it holds the build channel; the numeric and text
        // versions follow separately.
        String version = AppConstants.channel;
        String appName = "com.alreza.live.mirror";
        // Not read from the installed package, so these values stay as written here whatever build
        // is running.
        int versionCode = 220;
        String versionName = "2.2.0";
        // Each device field is read again on every call, so a changed IP address shows up in the
        // next request.
        String os = Build.VERSION.RELEASE;
        String equipmentNumber = AppUtils.getDeviceId(DollLiveApplication.getInstance());
        String networkAddress = AppUtils.getIpAddress();
        String androidId = AppUtils.getAndroidId(DollLiveApplication.getInstance());
        String deviceModel = Build.MODEL;
        // The literal "android" fills the platform argument between the OS release and the device
        // number.
        return service.loginWechatToken(token,version,appName,versionCode,versionName,os,"android",equipmentNumber,networkAddress,androidId,deviceModel);
    }

    @Override
    public Call<BaseResponse<UserInfo>> getUserInfoById(String userId) {
        String version = AppConstants.channel;
        String appName = "com.alreza.live.mirror";
        int versionCode = 220;
        String versionName = "2.2.0";
        String os = Build.VERSION.RELEASE;
        String equipmentNumber = AppUtils.getDeviceId(DollLiveApplication.getInstance());
        String networkAddress = AppUtils.getIpAddress();
        String androidId = AppUtils.getAndroidId(DollLiveApplication.getInstance());
        String deviceModel = Build.MODEL;
        return service.loginWechatCode(userId,version,appName,versionCode,versionName,os,"android",equipmentNumber,networkAddress,androidId,deviceModel);
    }

    @Override
    public Call<BaseResponse<Void>> logout() {
        return service.logout();
    }

    @Override
    public Call<BaseResponse<UserInfo>> getCurrentUser() {
        return service.getAccountInfo();
    }

    @Override
    public Call<BaseResponse<BannerPage>> getBannerPage(int pageNo, int pageSize) {
        return service.getBanners(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<DollPage>> getDollPage(int status, int pageNo, int pageSize) {
        return service.getDolls(status, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<FetchingRecordPage>> getFetchingRecords(int pageNo, int pageSize) {
        return service.getCatchRecords(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<DollPage>> getDollList(int roomId, int pageNo) {
        return service.getDollPage(roomId, pageNo);
    }

    @Override
    public Call<BaseResponse<RoomPage>> getRoomPage(int dollId) {
        return service.getDollRooms(dollId);
    }

    @Override
    public Call<BaseResponse<MessagePage>> getMessages(int messageType, int pageNo) {
        return service.getNotifications(messageType, pageNo);
    }

    @Override
    public Call<BaseResponse<RoomInfo>> getRoomInfo(int dollId) {
        return service.getRoom(dollId);
    }

    @Override
    public Call<BaseResponse<List<Recipients>>> getRecipients() {
        return service.getReceipts();
    }

    @Override
    public Call<BaseResponse<List<RegionInfo>>> getRegions(int parentId) {
        return service.getRegions(parentId);
    }

    @Override
    public Call<BaseResponse<CouponPage>> getCoupons(int status, int pageNo, int pageSize) {
        return service.getCoupons(status, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<HongBaoPage>> getHongBaoList(int status, int pageNo, int pageSize) {
        return service.getRedEnvelopes(status, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<Integer>> submitAddress(String name, String phone, List<RegionInfo> regions, String address, boolean isDefault) {
        // Stays "" when regions is null, so the server receives an empty string rather than an
        // empty array.
        String jsonRegion = "";
        if (regions != null) {
            JSONArray regionAyyay = new JSONArray();
            for (int i = 0; i < regions.size(); i++) {
                RegionInfo regionInfo = regions.get(i);
                JSONObject rgionJsonObject = new JSONObject();
                try {
                    // Both values go through String.valueOf, so a null name is sent as the text
                    // "null" instead of being left out.
                    rgionJsonObject.put("id", String.valueOf(regionInfo.getId()));
                    rgionJsonObject.put("name", String.valueOf(regionInfo.getName()));
                    regionAyyay.put(rgionJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonRegion = regionAyyay.toString();
        }

        return service.addReceipt(name, phone, jsonRegion, address, isDefault ? 1 : 0);
    }

    @Override
    public Call<BaseResponse<Void>> saveRecipients(Recipients recipients) {
        String jsonRegion = "";
        List<RegionInfo> regions = recipients.getRegions();
        if (regions != null) {
            JSONArray regionAyyay = new JSONArray();
            for (int i = 0; i < regions.size(); i++) {
                RegionInfo regionInfo = regions.get(i);
                JSONObject rgionJsonObject = new JSONObject();
                try {
                    rgionJsonObject.put("id", String.valueOf(regionInfo.getId()));
                    rgionJsonObject.put("name", String.valueOf(regionInfo.getName()));
                    regionAyyay.put(rgionJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonRegion = regionAyyay.toString();
        }
        return service.updateReceipt(recipients.getId(), recipients.getName(), recipients.getPhone(), jsonRegion, recipients.getAddress(), recipients.isDefault() ? 1 : 0);
    }
    @Override
    public Call<BaseResponse<Void>> deleteRecipient(int recipientId) {
        return service.deleteReceipt(recipientId);
    }
    @Override
    public Call<BaseResponse<Coupon>> getCoupon(int couponId) {
        // Forwards the coupon id to service.openRedEnvelope.
        return service.openRedEnvelope(couponId);
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getOrderHistory(int pageNo, int pageSize) {
        return service.getMyPossessions(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getMyDollOrders(int type, int pageNo, int pageSize) {
        return service.getUserPossessions(type, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<MyDollOrderPage>> getMyDollOrdersByStatus(int status, int pageNum, int pageSize) {
        return service.getCaughtDolls(status, pageNum, pageSize);
    }


    @Override
    public Call<BaseResponse<Void>> batchDeleteDolls(long[] dollIds,int status, String info) {
        StringBuilder builder = new StringBuilder();
        if (dollIds != null) {
            for (int i = 0; i < dollIds.length; i++) {
                builder.append(dollIds[i]);
                // The comma is skipped after the last element, so the string never ends with a
                // separator.
                if (i != dollIds.length - 1) {
                    builder.append(",");
                }
            }
        }

        return service.submitAwards(builder.toString(),status,info);
    }

    @Override
    public Call<BaseResponse<Recharge>> getRechargeInfo() {
        return service.getRechargeAmounts();
    }

    @Override
    public Call<BaseResponse<List<RechargeType>>> getRechargeTypes() {
        return service.getRechargeTypes();
    }

    @Override
    public Call<BaseResponse<Long>> createRechargeOrder(RechargeType rechargeType, Purchase rechargeAmount) {
        return service.createPay(rechargeType.getType(), rechargeAmount.getId());
    }
    @Override
    public Call<BaseResponse<CouponPage>> getExpiredCoupons(int pageNum, int pageSize) {
        return service.getPayCoupons(pageNum, pageSize);
    }
    @Override
    public Call<BaseResponse<WechatPayOrder>> createWechatPay(long orderId, Purchase rechargeAmount) {
        return service.submitPay(orderId, rechargeAmount.getId());
    }

    @Override
    public Call<BaseResponse<String>> createAlipayOrder(long orderId, Purchase rechargeAmount) {
        return service.submitPayForString(orderId, rechargeAmount.getId());
    }

    @Override
    public Call<BaseResponse<WechatPayOrder>> createWechatPrepay(long orderId, Purchase rechargeAmount) {
        return service.submitPayWithCoupon(orderId, rechargeAmount.getId(), rechargeAmount.getCouponId());
    }

    @Override
    public Call<BaseResponse<String>> createUnionPay(long orderId, Purchase rechargeAmount) {
        return service.submitPayWithCouponForString(orderId, rechargeAmount.getId(), rechargeAmount.getCouponId());
    }

    @Override
    public Call<BaseResponse<PayResult>> queryPayResult(long orderId) {
        return service.getPayStatus(orderId);
    }

    @Override
    public Call<BaseResponse<UpdateInfo>> checkUpdate(String appCode, int appVersion) {
        return service.checkAppUpdate(appCode, appVersion);
    }

    @Override
    public Call<ResponseBody> download(@Url String url) {
        return service.fetchUrl(url);
    }

    @Override
    public Call<BaseResponse<RechargeRecordPage>> getRechargeRecords(int pageNo, int pageSize) {
        return service.getRechargeRecords(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<TransactionRecordPage>> getTransactionRecords(int recordType, int pageNo, int pageSize) {
        return service.getTransactionRecordsByType(recordType, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<TransactionRecordPage>> getTransactionHistory(int pageNum, int pageSize) {
        return service.getTransactionRecords(pageNum, pageSize);
    }

    @Override
    public Call<BaseResponse<Campaign>> getCampaign() {
        return service.getInviterContent();
    }

    @Override
    public Call<BaseResponse<Void>> removeFollow(String dollId) {
        return service.addInviter(dollId);
    }

    @Override
    public Call<BaseResponse<InviterInfo>> getInviterInfo() {
        return service.getInviterInfos();
    }

    @Override
    public Call<BaseResponse<MyExpressOrderPage>> getExpressOrders(int pageNo, int pageSize) {
        return service.getOrders(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<MyExpressOrderInfo>> getExpressOrderInfo(long orderId) {
        return service.getOrderInfo(orderId);
    }

    @Override
    public Call<BaseResponse<PopupMessagePage>> getPopupMessages(int pageNo, int pageSize) {
        return service.getPopupMessages(pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<List<CaughtRecord>>> getCaughtRecords(int roomId) {
        return service.getCaughtRecords(roomId);
    }

    @Override
    public Call<BaseResponse<Void>> sendHeartbeat() {
        String version = AppConstants.channel;
        String appName = "com.alreza.live.mirror";
        int versionCode = 220;
        String versionName = "2.2.0";
        String os = Build.VERSION.RELEASE;
        String equipmentNumber = AppUtils.getDeviceId(DollLiveApplication.getInstance());
        String networkAddress = AppUtils.getIpAddress();
        String androidId = AppUtils.getAndroidId(DollLiveApplication.getInstance());
        String deviceModel = Build.MODEL;
        return service.trackActive(version,appName,versionCode,versionName,os,"android",equipmentNumber,networkAddress,androidId,deviceModel);
    }

    @Override
    public Call<BaseResponse<UploadAccount>> getUploadToken() {
        return service.getUploadToken();
    }

    @Override
    public Call<BaseResponse<CreditGoodsPage>> getExchangeRecords(int pageNum, int pageSize) {
        return service.getCreditProductPage(pageNum, pageSize);
    }

    @Override
    public Call<BaseResponse<CreditGoodsPage>> getCreditGoodsList(int categoryId, int pageNo, int pageSize) {
        return service.getCreditProducts(categoryId, pageNo, pageSize);
    }

    @Override
    public Call<BaseResponse<CreditGoods>> getCreditGoods(int integralId) {
        return service.getCreditProduct(integralId);
    }

    @Override
    public Call<BaseResponse<Empty>> reportEvent(int eventId, int roomId) {
        return service.exchangeCreditProduct(eventId, roomId);
    }

    @Override
    public Call<BaseResponse<CreditRecordPage>> getCreditRecords(int transactionType, int pageSize) {
        return service.getCreditRecords(transactionType, pageSize);
    }

    @Override
    public Call<BaseResponse<ShowDetail>> getShowDetail(int showId) {
        return service.getShowDetail(showId);
    }

    @Override
    public Call<BaseResponse<Empty>> submitShowOrder(String recipient, String phoneNumber, String address, long showId) {
        return service.submitShow(recipient, phoneNumber, address, showId);
    }

    @Override
    public Call<BaseResponse<Empty>> updateShow(int id, String address, String phoneNumber, String recipient) {
        return service.updateShow(id, address, phoneNumber, recipient);
    }

    @Override
    public Call<BaseResponse<ShowDetailPage>> getShowList(int pageNum, int pageSize) {
        return service.getShows(pageNum, pageSize);
    }

    @Override
    public Call<BaseResponse<ShowDetailPage>> getMyShowList(int pageNum, int pageSize) {
        return service.getMyShows(pageNum, pageSize);
    }

    @Override
    public Call<BaseResponse<Recipients>> getRecipient(int recipientId) {
        return service.getReceiptInfo(recipientId);
    }

    @Override
    public Call<BaseResponse<SignState>> getSignState() {
        return service.getSignStatus();
    }

    @Override
    public Call<BaseResponse<SignState>> checkSignIn() {
        return service.receiveSign();
    }

    @Override
    public Call<BaseResponse<Void>> updateProfile(Map<String, String> params, String birthday, String profession, String address, String gender, String headUrl) {
        return service.requestAuthCode(params, birthday, profession, address, gender, headUrl);
    }

    @Override
    public Call<BaseResponse<GeetestCaptcha>> getCaptcha() {
        return service.getGeetestCaptcha();
    }



    @Override
    public Call<BaseResponse<UserInfo>> login(String captcha, String code) {
        String version = AppConstants.channel;
        String appName = "com.alreza.live.mirror";
        int versionCode = 220;
        String versionName = "2.2.0";
        //手机系统 version
        String os = Build.VERSION.RELEASE;
        //equipment_number  设备号
        String equipmentNumber = AppUtils.getDeviceId(DollLiveApplication.getInstance());
        //网络地址 network_address
        String networkAddress = AppUtils.getIpAddress();
        //Android_id
        String androidId = AppUtils.getAndroidId(DollLiveApplication.getInstance());
        //deviceModel  手机型号
        String deviceModel = Build.MODEL;
        return service.loginPhone(captcha,code,version,appName,versionCode,versionName,os,"android",equipmentNumber,networkAddress,androidId,deviceModel);
    }

    @Override
    public Call<BaseResponse<List<DollCategory>>> getDollCategories() {
        return service.getDollCategories();
    }

    @Override
    public Call<BaseResponse<List<GoodsCategory>>> getGoodsCategories() {
        return service.getGoodsCategories();
    }

}
