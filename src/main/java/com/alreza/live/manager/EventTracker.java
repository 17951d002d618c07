/*
 * Sends Umeng analytics events for entering the recharge page, for recharge results and for danmu
 * messages. Each method builds a String-to-String parameter map, leaves out optional keys whose
 * numeric value is not positive, and hands the map to MobclickAgent.onEvent under a fixed event
 * name. The string constants are the event names and the allowed values for the from and result
 * parameters.
 */
package com.alreza.live.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventTracker {

    /**
     * 进入充值页面
     * 参数:
     * Key Class Description
     * from String 进入充值页面的按钮
     * 取值:
     * main_recharge(主页充值按钮),
     * me_recharge(我的服务页面-钻石充值),
     * vip_recharge(我的服务页面-VIP充值),
     * vip_limit_dialog (弹出VIP特权限制弹窗),
     * room_recharge_btn (房间页面余额不足时,点击充值按钮),
     * game_start_balance_not_enough (点击开抓时,余额不足),
     * play_again_balance_not_enough(再玩一次时,余额不足),
     * room_id String 房间号(主页打开充值页面则无此值)
     */
    public static final String ENTER_RECHARGE_ACTIVITY = "enter_recharge_activity";
    public static final String COMMAND = "command";
    public static final String MAIN_RECHARGE = "main_recharge";
    public static final String ROOM_RECHARGE_BTN = "room_recharge_btn";
    public static final String GAME_START_BALANCE_NOT_ENOUGH = "game_start_balance_not_enough";
    public static final String PLAY_AGAIN_BALANCE_NOT_ENOUGH = "play_again_balance_not_enough";
    public static final String ME_RECHARGE = "me_recharge";
    public static final String VIP_RECHARGE = "vip_recharge";
    public static final String VIP_LIMIT_DIALOG = "vip_limit_dialog";
    public static final String RECHARGE_RESULT = "recharge_result";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String CANCEL = "cancel";
    public static final String WAITING_SUBMIT = "waiting_submit";
    public static final String SUBMITTED = "submitted";
    /**
     * Event name passed by trackDanmu.
     */
    public static final String DANMU = "danmu";

    public static void trackEnterRecharge(Context context, String from, int roomId){
        HashMap<String,String> map = new HashMap<>();
        map.put("from",from);
        // A room id of 0 or below means no room, for example when recharge is opened from the main
        // page, so the key is omitted rather than sent as "0".
        if(roomId > 0) {
            map.put("room_id", String.valueOf(roomId));
        }
        MobclickAgent.onEvent(context,ENTER_RECHARGE_ACTIVITY,map);
    }

    /**
     * 充值结果
     * 参数:
     * Key Class Description
     * from String 充值入口
     * room_id String 房间号(无房间号则无此值)
     * amount String 充值金额(金额不大于0则无此值)
     * result String 充值结果
     * 取值: success(成功), fail(失败), cancel(取消), waiting_submit(等待提交), submitted(已提交)
     */

    public static void trackRechargeResult(Context context, String from, int roomId, float amount, String result){
        HashMap<String,String> map = new HashMap<>();
        map.put("from",from);
        if(roomId > 0) {
            map.put("room_id", String.valueOf(roomId));
        }
        // The amount is turned into text with String.valueOf(float), so 6 is sent as "6.0"; zero
        // or negative amounts are left out.
        if(amount > 0){
            map.put("amount", String.valueOf(amount));
        }
        map.put("result", result);
        MobclickAgent.onEvent(context,RECHARGE_RESULT,map);
    }


    /**
     * 弹幕内容
     * 参数:
     * Key Class Description
     * room_id String 房间号
     * type String 弹幕类型
     * 取值:user_msg(用户弹幕), notice(提示消息), unknown(其他)
     * userId String 发起人用户ID
     * (无此项为系统通知消息)
     */
    public static void trackDanmu(Context context, int roomId, int msgType, int userId){
        HashMap<String,String> map = new HashMap<>();

        if(roomId > 0){
            map.put("room_id",String.valueOf(roomId));
        }
        // Maps the numeric message type: 0 becomes user_msg, 1 becomes notice, and any other
        // value, such as 2, stays unknown.
        String type = "unknown";
        if(msgType == 0) {
            type = "user_msg";
        }else if(msgType == 1){
            type = "notice";
        }
        map.put("type",type);
        // A user id of 0 or below leaves the key out entirely.
        if(userId > 0){
            map.put("userId", String.valueOf(userId));
        }
        MobclickAgent.onEvent(context,DANMU,map);
    }
}
