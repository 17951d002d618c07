/*
 * Turns each server request from ApiProvider into a call that is queued with enqueue, handing the
 * caller's DataCallback to a ResponseCallback subclass whose three hooks (onPreDeliver,
 * onPostDeliver, onFailure) add side effects. Some methods first change the response data in
 * place, such as copying stored tokens, stamping a status on coupons, or marking a coupon as
 * selected. Others write shared settings through UserInfoManager, SettingsManager and
 * MessageManager, or post state objects on the default EventBus for subscribers elsewhere. Most
 * methods leave all three hooks empty and only forward their arguments. A few methods choose
 * between two endpoints based on a flag or a -1 sentinel and share one callback object across both
 * branches.
 */
package com.alreza.live.manager;

import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.callback.ResponseCallback;
import com.alreza.live.data.bean.BannerPage;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Campaign;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.data.bean.CreditGoodsPage;
import com.alreza.live.data.bean.DollCategory;
import com.alreza.live.data.bean.DollPage;
import com.alreza.live.data.bean.FetchingRecordPage;
import com.alreza.live.data.bean.GoodsCategory;
import com.alreza.live.data.bean.HongBaoPage;
import com.alreza.live.data.bean.InviterInfo;
import com.alreza.live.data.bean.Message;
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
import com.alreza.live.data.bean.SignState;
import com.alreza.live.data.bean.TransactionRecordPage;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.WechatPayOrder;
import com.alreza.live.event.CouponPageState;
import com.alreza.live.event.FlagPair;
import com.alreza.live.event.HongBaoPageState;
import com.alreza.live.event.MessageState;
import com.alreza.live.event.OrderPageState;
import com.alreza.live.event.RoomPageState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Single access point for the app's API calls; it holds no per-request state, so every method can
 * be called again while earlier requests are still queued.
 */
public class ApiManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ApiManager instance;

    /**
     * Private so that getInstance is the only way to get an ApiManager.
     */
    private ApiManager() {

    }

    /**
     * Creates the instance on first use and returns the same object from then on; the
     * check-then-assign is not guarded by any lock.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Fetches the current user; on a successful response the stored user record is replaced, and
     * listeners are told through a FlagPair event.
     */
    public void refreshUserInfo(final DataCallback<UserInfo> callback) {
        ApiProvider.getInstance().getCurrentUser().enqueue(new ResponseCallback<UserInfo>(callback) {

            @Override
            public void onPreDeliver(BaseResponse<UserInfo> response) {
                // keep the tokens of the stored user when saving the refreshed info
                UserInfo oldUserInfo = UserInfoManager.getInstance().getUserInfo();
                UserInfo userInfo = response.getData();
                // Both objects must exist: if no user is stored yet, or the response has no data,
                // nothing is saved, so this method cannot create the first stored user on its own.
                if (oldUserInfo != null && userInfo != null) {
                    userInfo.setToken(oldUserInfo.getToken());
                    userInfo.setAccessToken(oldUserInfo.getAccessToken());
                    // The tokens are written onto the object from response.getData() before it is
                    // saved, so the saved record keeps the old credentials rather than whatever
                    // the server sent.
                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                }
            }

            @Override
            public void onPostDeliver(BaseResponse<UserInfo> response) {
                // The true flag is posted in onPostDeliver on every successful response, even when
                // the save above was skipped.
                FlagPair flagPair = new FlagPair(true);
                EventBus.getDefault().post(flagPair);
            }

            // A failed refresh leaves the stored user as it was and posts no FlagPair.
            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Always asks for page 1 with size 10, so only the first ten banners can be loaded and no
     * paging is offered to callers.
     */
    public void loadBanners(final DataCallback<BannerPage> callback) {
        ApiProvider.getInstance().getBannerPage(1, 10).enqueue(new ResponseCallback<BannerPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<BannerPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<BannerPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads one page of coupons for the given type and tags each coupon with that type, so list
     * items know which tab they belong to.
     */
    public void loadCoupons(int type, int page, int size, final DataCallback<CouponPage> callback) {
        ApiProvider.getInstance().getCoupons(type, page, size).enqueue(new ResponseCallback<CouponPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<CouponPage> response) {
                // Every coupon on the page gets the request's type as its status; for example,
                // type 2 with three coupons leaves all three with status 2. The loop reads
                // response.getData().getData() with no null checks, so it relies on the page and
                // its list being present.
                for (int j = 0; j < response.getData().getData().size(); j++) {
                    response.getData().getData().get(j).setStatus(type);
                }
                // The page is posted after the statuses are set, so EventBus subscribers see the
                // tagged items.
                CouponPageState couponPageState = new CouponPageState(response.getData());
                EventBus.getDefault().post(couponPageState);
            }

            @Override
            public void onPostDeliver(BaseResponse<CouponPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Works the same way as loadCoupons, but for HongBao pages from getHongBaoList.
     */
    public void loadHongBaos(int type, int page, int size, final DataCallback<HongBaoPage> callback) {
        ApiProvider.getInstance().getHongBaoList(type, page, size).enqueue(new ResponseCallback<HongBaoPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<HongBaoPage> response) {
                // Each HongBao item gets the request's type as its status, so a page of five items
                // loaded with type 1 ends with all five at status 1.
                for (int j = 0; j < response.getData().getData().size(); j++) {
                    response.getData().getData().get(j).setStatus(type);
                }
                // The event is a HongBaoPageState even though the local variable is named
                // couponPageState; subscribers must listen for HongBaoPageState.
                HongBaoPageState couponPageState = new HongBaoPageState(response.getData());
                EventBus.getDefault().post(couponPageState);
            }

            @Override
            public void onPostDeliver(BaseResponse<HongBaoPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads a page of dolls, either across all catalogs or within one, and records the game
     * timeout the server sends with the page.
     */
    public void loadDolls(int catalog, int page, int size, final DataCallback<DollPage> callback) {
        // Built once and passed to whichever endpoint the catalog branch picks, so both branches
        // share the same timeout handling.
        ResponseCallback<DollPage> callback1 = new ResponseCallback<DollPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<DollPage> response) {
                DollPage dollPage = response.getData();
                // Only a positive timeout replaces the stored setting; a page with 0 or a negative
                // value leaves the previous SettingsManager value in place.
                if (dollPage != null && dollPage.getGameTimeout() > 0) {
                    SettingsManager.getInstance().setGameTimeout(dollPage.getGameTimeout());
                }
            }

            @Override
            public void onPostDeliver(BaseResponse<DollPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // -1 means no catalog filter
        if (catalog == -1) {
            ApiProvider.getInstance().getDollList(page, size).enqueue(callback1);
        } else {
            // Any catalog other than -1, including 0, is sent as a filter to getDollPage.
            ApiProvider.getInstance().getDollPage(catalog, page, size).enqueue(callback1);
        }
    }

    /**
     * Forwards page and size to getFetchingRecords; all three hooks are empty, so nothing is
     * stored or posted.
     */
    public void loadFetchingRecords(int page, int size, final DataCallback<FetchingRecordPage> callback) {
        ApiProvider.getInstance().getFetchingRecords(page, size).enqueue(new ResponseCallback<FetchingRecordPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<FetchingRecordPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<FetchingRecordPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads a page of messages; unless silent is set, it records the newest message id and
     * announces one message on the EventBus.
     */
    public void loadMessages(int page, int size, boolean silent, final DataCallback<MessagePage> callback) {
        ApiProvider.getInstance().getMessages(page, size).enqueue(new ResponseCallback<MessagePage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<MessagePage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<MessagePage> response) {
                // A silent load neither updates the saved last message id nor posts any
                // MessageState, so background polling can refresh data without notifying anyone.
                if (silent) {
                    return;
                }
                List<Message> messages = response.getData().getData();
                // An empty or missing list stops here, before messages.get(0) would fail.
                if (messages == null || messages.size() == 0) {
                    return;
                }
                // The id saved is the one at index 0, whatever that message's type, so it is saved
                // even when no message qualifies for the event below.
                MessageManager.getInstance().saveLastMessageId(messages.get(0).getId());
                // post only the first message of type 1
                for (Message message : messages) {
                    if (message.getMsgType() != 1) {
                        continue;
                    }
                    MessageState messageState = new MessageState();
                    messageState.setMessage(message);
                    EventBus.getDefault().post(messageState);
                    // The break means at most one event is posted; for types [2, 1, 1] the id of
                    // element 0 is saved and only element 1 is posted.
                    break;
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Loads a room page, updates the stored game timeout, and reports the outcome to subscribers
     * as a RoomPageState.
     */
    public void loadRoom(int roomId, final DataCallback<RoomPage> callback) {
        ApiProvider.getInstance().getRoomPage(roomId).enqueue(new ResponseCallback<RoomPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<RoomPage> response) {
                RoomPage roomPage = response.getData();
                // Same rule as in loadDolls: only a positive timeout overwrites the setting.
                if (roomPage != null && roomPage.getGameTimeout() > 0) {
                    SettingsManager.getInstance().setGameTimeout(roomPage.getGameTimeout());
                }
            }

            @Override
            public void onPostDeliver(BaseResponse<RoomPage> response) {
                // The event wraps whatever response.getData() returns.
                RoomPageState roomPageState = new RoomPageState(response.getData());
                EventBus.getDefault().post(roomPageState);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure also posts a RoomPageState, with null data, so a screen waiting on
                // this event is not left without an answer; subscribers must check for null.
                RoomPageState roomPageState = new RoomPageState(null);
                EventBus.getDefault().post(roomPageState);
            }
        });
    }

    /**
     * Fetches room details and stores the game timeout under the same positive-only rule; it posts
     * no event, unlike loadRoom.
     */
    public void loadRoomInfo(int roomId, final DataCallback<RoomInfo> callback) {
        ApiProvider.getInstance().getRoomInfo(roomId).enqueue(new ResponseCallback<RoomInfo>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<RoomInfo> response) {
                RoomInfo roomInfo = response.getData();
                if (roomInfo != null && roomInfo.getGameTimeout() > 0) {
                    SettingsManager.getInstance().setGameTimeout(roomInfo.getGameTimeout());
                }
            }

            @Override
            public void onPostDeliver(BaseResponse<RoomInfo> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the user's recipient list; no hook touches the data.
     */
    public void loadRecipients(final DataCallback<List<Recipients>> callback) {
        ApiProvider.getInstance().getRecipients().enqueue(new ResponseCallback<List<Recipients>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<Recipients>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<Recipients>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads regions for the given pid; each call returns one level, so callers walk down the
     * hierarchy by passing an id from a previous result.
     */
    public void loadRegions(int pid, final DataCallback<List<RegionInfo>> callback) {
        ApiProvider.getInstance().getRegions(pid).enqueue(new ResponseCallback<List<RegionInfo>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<RegionInfo>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<RegionInfo>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Sends a new recipient through submitAddress with the regions in the order given; the Integer
     * result reaches the caller only through the wrapped DataCallback.
     */
    public void createRecipient(String name, String mobile, List<RegionInfo> regionInfos, String detailedAddress, boolean defaulted, final DataCallback<Integer> callback) {
        ApiProvider.getInstance().submitAddress(name, mobile, regionInfos, detailedAddress, defaulted).enqueue(new ResponseCallback<Integer>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Integer> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Integer> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Sends the whole Recipients object to saveRecipients; the hooks add nothing, and the result
     * type is Void.
     */
    public void updateRecipient(Recipients recipients, final DataCallback<Void> callback) {
        ApiProvider.getInstance().saveRecipients(recipients).enqueue(new ResponseCallback<Void>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Deletes a recipient by id through deleteRecipient; no local list is updated here, so callers
     * must reload recipients themselves.
     */
    public void deleteRecipient(int id, final DataCallback<Void> callback) {
        ApiProvider.getInstance().deleteRecipient(id).enqueue(new ResponseCallback<Void>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches a single Coupon for the given type from getCoupon; the hooks are empty.
     */
    public void loadCoupon(int type, final DataCallback<Coupon> callback) {
        ApiProvider.getInstance().getCoupon(type).enqueue(new ResponseCallback<Coupon>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Coupon> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Coupon> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads doll orders either as the full history or for one dollId, and posts an OrderPageState
     * on both success and failure.
     */
    public void loadMyDollOrders(int page, int size, boolean all, int dollId, final DataCallback<MyDollOrderPage> callback) {
        ResponseCallback<MyDollOrderPage> callback2 = new ResponseCallback<MyDollOrderPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<MyDollOrderPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<MyDollOrderPage> response) {
                // true marks a successful load and carries the server's page.
                OrderPageState pageState = new OrderPageState(true, response.getData());
                EventBus.getDefault().post(pageState);
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure an empty MyDollOrderPage is posted with false, so subscribers get a
                // non-null page and can use the flag to tell an error from an empty result.
                OrderPageState pageState = new OrderPageState(false, new MyDollOrderPage());
                EventBus.getDefault().post(pageState);
            }
        };
        // When all is true, dollId is ignored and getOrderHistory is used; otherwise
        // getMyDollOrders receives dollId before page and size.
        if (all) {
            ApiProvider.getInstance().getOrderHistory(page, size).enqueue(callback2);
        } else {
            ApiProvider.getInstance().getMyDollOrders(dollId, page, size).enqueue(callback2);
        }
    }

    /**
     * Calls getMyDollOrdersByStatus with page and size first and dollId last, an argument order
     * unlike loadMyDollOrders; it posts no OrderPageState.
     */
    public void loadDollOrders(int page, int size, int dollId, final DataCallback<MyDollOrderPage> callback) {
        ApiProvider.getInstance().getMyDollOrdersByStatus(page, size, dollId).enqueue(new ResponseCallback<MyDollOrderPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<MyDollOrderPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<MyDollOrderPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Passes the doll ids, recipient id and live room id to ApiProvider.batchDeleteDolls; the
     * hooks are empty, so nothing local changes here.
     */
    public void submitDollOrder(long[] dollIds, int recipientId, String liveRoomId, final DataCallback<Void> callback) {
        ApiProvider.getInstance().batchDeleteDolls(dollIds, recipientId, liveRoomId).enqueue(new ResponseCallback<Void>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the Recharge info; the hooks are empty.
     */
    public void loadRechargeInfo(final DataCallback<Recharge> callback) {
        ApiProvider.getInstance().getRechargeInfo().enqueue(new ResponseCallback<Recharge>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Recharge> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Recharge> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the list of RechargeType values; the hooks are empty.
     */
    public void loadRechargeTypes(final DataCallback<List<RechargeType>> callback) {
        ApiProvider.getInstance().getRechargeTypes().enqueue(new ResponseCallback<List<RechargeType>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<RechargeType>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<RechargeType>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Creates a recharge order from a type and a Purchase; the Long result is the same type as the
     * rechargeId taken by the payment-order methods below.
     */
    public void createRechargeOrder(RechargeType rechargeType, Purchase rechargeAmount, final DataCallback<Long> callback) {
        ApiProvider.getInstance().createRechargeOrder(rechargeType, rechargeAmount).enqueue(new ResponseCallback<Long>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Long> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Long> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads coupons through getExpiredCoupons using value and status, then marks the given coupon
     * as selected in the returned list.
     */
    public void selectCoupon(Coupon coupon, int value, int status, final DataCallback<CouponPage> callback) {
        ApiProvider.getInstance().getExpiredCoupons(value, status).enqueue(new ResponseCallback<CouponPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<CouponPage> response) {
                // mark the given coupon as selected in the loaded list
                if (coupon != null) {
                    // Every entry whose id matches is marked, so duplicate ids would all be
                    // selected; entries that do not match are left as the server sent them.
                    for (int i = 0; i < response.getData().getCoupons().size(); i++) {
                        if (response.getData().getCoupons().get(i).getId() == coupon.getId()) {
                            response.getData().getCoupons().get(i).setSelected(true);
                        }
                    }
                }
            }

            @Override
            public void onPostDeliver(BaseResponse<CouponPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Passes rechargeId and the Purchase to createWechatPay and delivers the WechatPayOrder
     * unchanged.
     */
    public void createWechatOrder(long rechargeId, Purchase rechargeAmount, final DataCallback<WechatPayOrder> callback) {
        ApiProvider.getInstance().createWechatPay(rechargeId, rechargeAmount).enqueue(new ResponseCallback<WechatPayOrder>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<WechatPayOrder> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<WechatPayOrder> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Same inputs as createWechatOrder, but calls createWechatPrepay.
     */
    public void createWechatPrepayOrder(long rechargeId, Purchase rechargeAmount, final DataCallback<WechatPayOrder> callback) {
        ApiProvider.getInstance().createWechatPrepay(rechargeId, rechargeAmount).enqueue(new ResponseCallback<WechatPayOrder>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<WechatPayOrder> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<WechatPayOrder> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Calls createAlipayOrder; the result comes back as a String, with no hook changing it.
     */
    public void createAlipayOrder(long rechargeId, Purchase rechargeAmount, final DataCallback<String> callback) {
        ApiProvider.getInstance().createAlipayOrder(rechargeId, rechargeAmount).enqueue(new ResponseCallback<String>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<String> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<String> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Calls createUnionPay and delivers a String result; the hooks are empty.
     */
    public void createPayUrlOrder(long rechargeId, Purchase rechargeAmount, final DataCallback<String> callback) {
        ApiProvider.getInstance().createUnionPay(rechargeId, rechargeAmount).enqueue(new ResponseCallback<String>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<String> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<String> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Asks the server for the PayResult of orderId; each call is a single request with no retry or
     * polling built in.
     */
    public void queryPayResult(long orderId, final DataCallback<PayResult> callback) {
        ApiProvider.getInstance().queryPayResult(orderId).enqueue(new ResponseCallback<PayResult>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<PayResult> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<PayResult> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Sends checkUpdate with a fixed package string and a fixed number rather than values read at
     * runtime, so those literals must be edited by hand when they change.
     */
    public void checkUpdate(final DataCallback<UpdateInfo> callback) {
        ApiProvider.getInstance().checkUpdate("com.alreza.live.mirror", 220).enqueue(new ResponseCallback<UpdateInfo>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<UpdateInfo> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<UpdateInfo> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Forwards page and size to getRechargeRecords; the hooks are empty.
     */
    public void loadRechargeRecords(int page, int size, final DataCallback<RechargeRecordPage> callback) {
        ApiProvider.getInstance().getRechargeRecords(page, size).enqueue(new ResponseCallback<RechargeRecordPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<RechargeRecordPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<RechargeRecordPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Forwards type, page and size to getTransactionRecords.
     */
    public void loadTransactionRecords(int type, int page, int size, final DataCallback<TransactionRecordPage> callback) {
        ApiProvider.getInstance().getTransactionRecords(type, page, size).enqueue(new ResponseCallback<TransactionRecordPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<TransactionRecordPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<TransactionRecordPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Despite its name, takes no type and calls getTransactionHistory with only page and size.
     */
    public void loadTransactionRecordsByType(int page, int size, final DataCallback<TransactionRecordPage> callback) {
        ApiProvider.getInstance().getTransactionHistory(page, size).enqueue(new ResponseCallback<TransactionRecordPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<TransactionRecordPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<TransactionRecordPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the current Campaign; the hooks are empty.
     */
    public void loadCampaign(final DataCallback<Campaign> callback) {
        ApiProvider.getInstance().getCampaign().enqueue(new ResponseCallback<Campaign>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Campaign> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Campaign> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Passes code to ApiProvider.removeFollow; success or failure reaches the caller only through
     * the wrapped DataCallback.
     */
    public void submitInviteCode(String code, final DataCallback<Void> callback) {
        ApiProvider.getInstance().removeFollow(code).enqueue(new ResponseCallback<Void>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches InviterInfo with no parameters; the hooks are empty.
     */
    public void loadInviterInfo(final DataCallback<InviterInfo> callback) {
        ApiProvider.getInstance().getInviterInfo().enqueue(new ResponseCallback<InviterInfo>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<InviterInfo> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<InviterInfo> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Forwards page and size to getExpressOrders.
     */
    public void loadExpressOrders(int page, int size, final DataCallback<MyExpressOrderPage> callback) {
        ApiProvider.getInstance().getExpressOrders(page, size).enqueue(new ResponseCallback<MyExpressOrderPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<MyExpressOrderPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<MyExpressOrderPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches one express order by expressId through getExpressOrderInfo.
     */
    public void loadExpressOrder(long expressId, final DataCallback<MyExpressOrderInfo> callback) {
        ApiProvider.getInstance().getExpressOrderInfo(expressId).enqueue(new ResponseCallback<MyExpressOrderInfo>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<MyExpressOrderInfo> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<MyExpressOrderInfo> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Forwards page and size to getPopupMessages; unlike loadMessages, it saves no message id and
     * posts no event.
     */
    public void loadPopupMessages(int page, int size, final DataCallback<PopupMessagePage> callback) {
        ApiProvider.getInstance().getPopupMessages(page, size).enqueue(new ResponseCallback<PopupMessagePage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<PopupMessagePage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<PopupMessagePage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches CaughtRecord entries for the given type as a plain list, with no paging.
     */
    public void loadCaughtRecords(int type, final DataCallback<List<CaughtRecord>> callback) {
        ApiProvider.getInstance().getCaughtRecords(type).enqueue(new ResponseCallback<List<CaughtRecord>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<CaughtRecord>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<CaughtRecord>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Calls ApiProvider.sendHeartbeat; the Void result tells the caller only whether the request
     * succeeded.
     */
    public void signIn(final DataCallback<Void> callback) {
        ApiProvider.getInstance().sendHeartbeat().enqueue(new ResponseCallback<Void>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Loads credit goods either from getExchangeRecords or from one catalog, using one shared
     * callback for both branches.
     */
    public void loadCreditGoods(int catalog, int page, int size, final DataCallback<CreditGoodsPage> callback) {
        ResponseCallback<CreditGoodsPage> callback2 = new ResponseCallback<CreditGoodsPage>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<CreditGoodsPage> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<CreditGoodsPage> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        // -1 means no catalog filter
        if (catalog == -1) {
            // With catalog -1 the request goes to getExchangeRecords, and page and size are the
            // only arguments passed.
            ApiProvider.getInstance().getExchangeRecords(page, size).enqueue(callback2);
        } else {
            // Any other catalog value is passed as the first argument to getCreditGoodsList.
            ApiProvider.getInstance().getCreditGoodsList(catalog, page, size).enqueue(callback2);
        }
    }

    /**
     * Calls getSignState and delivers a SignState.
     */
    public void loadSignState(final DataCallback<SignState> callback) {
        ApiProvider.getInstance().getSignState().enqueue(new ResponseCallback<SignState>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<SignState> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<SignState> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Calls checkSignIn and delivers the same SignState type as loadSignState, so callers cannot
     * tell from the type which endpoint answered.
     */
    public void loadSignCalendar(final DataCallback<SignState> callback) {
        ApiProvider.getInstance().checkSignIn().enqueue(new ResponseCallback<SignState>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<SignState> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<SignState> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the doll category list, whose entries can be used as catalog values for loadDolls.
     */
    public void loadDollCategories(final DataCallback<List<DollCategory>> callback) {
        ApiProvider.getInstance().getDollCategories().enqueue(new ResponseCallback<List<DollCategory>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<DollCategory>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<DollCategory>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Fetches the goods category list, whose entries can be used as catalog values for
     * loadCreditGoods.
     */
    public void loadGoodsCategories(final DataCallback<List<GoodsCategory>> callback) {
        ApiProvider.getInstance().getGoodsCategories().enqueue(new ResponseCallback<List<GoodsCategory>>(callback) {
            @Override
            public void onPreDeliver(BaseResponse<List<GoodsCategory>> response) {
            }

            @Override
            public void onPostDeliver(BaseResponse<List<GoodsCategory>> response) {
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }
}
