/*
 * Wraps the live video SDK for a viewer that watches a room. initSDK registers this object as the
 * account-status and message listener. login then signs in if needed and calls joinRoom(int),
 * which leaves any previous room and joins as a guest through joinRoom(int, String). That private
 * method attaches the three room listener fields, and their callbacks, together with the message
 * and force-offline callbacks, update the shared isVideoPlaying flag and notify
 * mVideoPlayListener. initVideoView must run before the room answers the view request, or no
 * VideoListener gets attached. onDestroy quits the room, logs out after a successful quit, and
 * clears the shared fields.
 */
package com.tencent.ilive;

import android.content.Context;
import android.text.TextUtils;

import com.alreza.live.base.util.Logger;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.VideoListener;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

/**
 * 腾讯视频云服务的控制类
 */
public class ILiveController implements ILiveLoginManager.TILVBStatusListener, ILVLiveConfig.ILVLiveMsgListener {
    /**
     * The single shared controller, returned by getInstance.
     */
    private static ILiveController sInstance = null;
    
    /**
     * These role names are passed to the SDK as the control role when joining a room or changing
     * role.
     */
    public static final String ROLE_MASTER = "LiveMaster"; // 主播角色
    public static final String ROLE_GUEST  = "Guest"; // 观众角色
    public static final String ROLE_LIVEGUEST = "LiveGuest"; // 连麦观众角色

    /**
     * These two values are passed unchanged to initSdk as the app id and account type.
     */
    private static final int SDK_APP_ID = 0; // 腾讯云应用 SDKAppID
    private static final int ACCOUNT_TYPE = 0; // 腾讯云账号类型

    /**
     * Set true on a first frame or has-video event. Set false on no-video, room disconnect, a
     * group-deleted system message, forced offline, and in onDestroy.
     */
    private boolean isVideoPlaying;

    /**
     * Set by initVideoView and read by the request-view and role-switch callbacks to resize video.
     * Cleared in onDestroy so later callbacks skip resizing.
     */
    private ILiveVideoView mILiveVideoView;

    /**
     * Receives play and offline notifications; every notifying path checks it for null first.
     */
    private VideoPlayListener mVideoPlayListener;
    /**
     * 获取ILiveController的唯一实例
     */
    public static ILiveController getInstance(){
        // Created lazily on the first call; every later call returns the same object.
        if(sInstance == null){
            sInstance = new ILiveController();
        }
        return sInstance;
    }

    private ILiveController(){}

    /**
     * 视频是否正在播放
     */
    public boolean isVideoPlaying(){return isVideoPlaying;}

    public void setVideoPlayListener(VideoPlayListener listener){
        mVideoPlayListener = listener;
    }

    /**
     * 视频的播放状态回调接口
     */
    public interface VideoPlayListener{
        void onVideoPlay();
        void onVideoOffline();
    }

    /**
     * 初始化腾讯视频云SDK
     * 
     * @param context 上下文
     */
    public void initSDK(Context context){
        // Outside the main process nothing is set up, so no listeners are registered and the login
        // and room calls have no initialized SDK behind them.
        if(MsfSdkUtils.isMainProcess(context)){
            Logger.info("Init ILiveSDK: Version[%s]", ILVLiveManager.getInstance().getVersion());
            ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.OFF); // 关闭日志输出
            ILiveSDK.getInstance().initSdk(context, SDK_APP_ID, ACCOUNT_TYPE); // 调用初始化api
            // Registering this object routes forced-offline events to onForceOffline.
            ILiveLoginManager.getInstance().setUserStatusListener(this); // 设置账号状态监听
            ILVLiveConfig liveConfig = new ILVLiveConfig();
            // Registering this object routes incoming room messages to onNewTextMsg,
            // onNewCustomMsg and onNewOtherMsg.
            liveConfig.setLiveMsgListener(this); // 设置消息监听
            ILVLiveManager.getInstance().init(liveConfig); // 初始化直播间
            reflectSetSSOSDKReport(context);
        }
    }

    private void reflectSetSSOSDKReport(Context context){
    }

    /**
     * 初始化视频窗口
     */
    public void initVideoView(ILiveVideoView videoView){
        // A null view is ignored and any previously set view stays in use.
        if(videoView != null){
            mILiveVideoView = videoView;
            mILiveVideoView.setAutoOrientation(false);
            ILVLiveManager.getInstance().setAvVideoView(mILiveVideoView);
        }
    }

    /**
     * 登录腾讯视频云服务之后，加入roomId号房间
     * @param context 上下文
     * @param userName 用户名
     * @param sign 签名信息
     * @param roomId 房间号
     */
    public void login(final Context context, String userName, String sign, final int roomId){
        // A roomId of zero or below makes the whole call do nothing, without a log.
        if(roomId > 0){
            // When already logged in, userName and sign are not checked or used at all.
            if(ILiveLoginManager.getInstance().isLogin()){ // 已经登录
                joinRoom(roomId);
            }else {// 尚未登录，调用登录接口
                if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(sign)){
                    Logger.debug("ILive login to user[%s]", userName);
                    reflectSetSSOSDKReport(context);
                    // Login is asynchronous: the room is joined only from onSuccess, and on error
                    // the failure is only logged, with no retry.
                    ILiveLoginManager.getInstance().iLiveLogin(userName, sign, new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.debug("ILive Login success: %s",ILiveLoginManager.getInstance().getMyUserId());
                            joinRoom(roomId);
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            Logger.debug("ILive Login error: errCode=%d, errMsg=%s", errCode, errMsg);
                        }
                    });
                }else{
                    // Only whether the signature is empty is logged, never its value.
                    Logger.debug("UserName or sign is empty: userName[%s], signEmpty=%s", userName, TextUtils.isEmpty(sign));
                }
            }
        }
    }

    /**
     * 加入指定id的房间号
     * @param roomId 需要加入的房间号
     */
    public void joinRoom(final int roomId){
        if(roomId > 0){
            // Login is checked again here because this public method can also be called directly,
            // not only from login.
            if(!ILiveLoginManager.getInstance().isLogin()){
                Logger.info("账号未登录，无法进入房间");
            }else{
                // A room id of -1 is treated as not currently in any room.
                final int oldRoomId = ILiveRoomManager.getInstance().getRoomId();
                Logger.debug("old room[%d], new room[%d]", oldRoomId, roomId);
                // Joining the room already entered is a no-op, so repeated calls with the same id
                // do not reconnect.
                if(oldRoomId != roomId){
                    if(oldRoomId != -1){ // 已经存在房间号，退出
                        // The old room is quit first. Both the success and the error callback go
                        // on to join the new room as a guest, so a failed quit never blocks the
                        // switch.
                        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                Logger.debug("Quit old room[%d] success, join new room[%d] now", oldRoomId, roomId);
                                joinRoom(roomId, ROLE_GUEST);
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                Logger.debug("Quit old room[%d] fail, attempt to join new room[%d]", oldRoomId, roomId);
                                joinRoom(roomId, ROLE_GUEST);
                            }
                        });
                    }else{ // 获取房间号无效直接加入
                        Logger.debug("Joining new room[%d]", roomId);
                        joinRoom(roomId, ROLE_GUEST);
                    }
                }else{
                    Logger.info("Same room, no need to switch");
                }
            }
        }
    }

    /**
     * The request-view callback acts only when its third argument is positive and a video view is
     * set. It attaches a VideoListener to the view at index 0, so only that first view drives the
     * play state.
     */
    private ILiveRoomOption.onRequestViewListener mRequestViewListener = new ILiveRoomOption.onRequestViewListener(){

        @Override
        public void onComplete(String[] strings, AVView[] avViews, int i, int i1, String s) {
            Logger.info("onRequestView Complete");
            if(mILiveVideoView != null && i > 0){
                AVVideoView videoView = mILiveVideoView.getViewByIndex(0);
                if(videoView != null){
                    videoView.setVideoListener(new VideoListener() {
                        @Override
                        public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
                            Logger.debug("onFirstFrameRecved [%s]: [%dx%d]", identifier, width, height);
                            if(mILiveVideoView != null){
                                mILiveVideoView.updateVideoSize(width, height);
                            }
                            isVideoPlaying = true;
                            if(mVideoPlayListener != null){
                                mVideoPlayListener.onVideoPlay();
                            }
                        }

                        @Override
                        public void onHasVideo(String identifier, int streamType) {
                            Logger.debug("onHasVideo [%s]: srcType=%d", identifier, streamType);
                            isVideoPlaying = true;
                            if(mVideoPlayListener != null){
                                mVideoPlayListener.onVideoPlay();
                            }
                        }

                        @Override
                        public void onNoVideo(String identifier, int streamType) {
                            Logger.debug("onNoVideo [%s]: srcType=%d", identifier, streamType);
                            // 在没有视频的情况下认为处于没有连接到主播的状态
                            isVideoPlaying = false;
                            if(mVideoPlayListener != null){
                                mVideoPlayListener.onVideoOffline();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * A disconnect marks the video offline but does not rejoin the room.
     */
    private ILiveRoomOption.onRoomDisconnectListener mRoomDisconnectListener = new ILiveRoomOption.onRoomDisconnectListener(){
        @Override
        public void onRoomDisconnect(int errCode, String errMsg) {
            // 在房间断开的情况下认为处于没有连接到主播的状态
            isVideoPlaying = false;
            if(mVideoPlayListener != null){
                mVideoPlayListener.onVideoOffline();
            }
        }
    };

    /**
     * Room exceptions are only logged; they change neither the play flag nor the listener state.
     */
    private ILiveRoomOption.onExceptionListener mRoomExceptionListener = new ILiveRoomOption.onExceptionListener(){
        @Override
        public void onException(int exceptionId, int errCode, String errMsg) {
            Logger.debug("onRoomException: exceptionId=%d, errCode=%d, errMsg=%s", exceptionId, errCode, errMsg);
        }
    };

    /**
     * 加入指定的房间
     */
    private void joinRoom(final int roomId, final String role){
        ILVLiveRoomOption roomOption = new ILVLiveRoomOption("");
        // Camera and microphone stay off, so joining as a guest publishes nothing. Attaching the
        // listener fields here is what lets view, disconnect and exception events from this room
        // reach the controller.
        roomOption.controlRole(role) // 角色
                .videoMode(2) // 视频模式
                .autoCamera(false) // 不自动使用摄像头
                .autoMic(false) // 不自动使用麦克风
                .setRequestViewLisenter(mRequestViewListener) // 视频信息回调接口 
                .roomDisconnectListener(mRoomDisconnectListener) // 房间断开连接接口 
                .exceptionListener(mRoomExceptionListener);
        // On success the logged id is read back from the room manager. On error nothing is retried
        // and no listener is told.
        ILVLiveManager.getInstance().joinRoom(roomId, roomOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.debug("进入房间[%d]成功：角色[%s]", ILiveRoomManager.getInstance().getRoomId(), role);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.debug("进入房间[%d]失败：角色[%s]: module=%s, errCode=%d, errMsg=%s", roomId, role, module, errCode, errMsg);
            }
        });
    }

    /**
     * 切换角色为连麦观众
     */
    public void switchRoleToLiveGuest(){
        // If the switch succeeds, the view is resized to the current image size of the first view
        // so the layout follows the new role. If it fails, the error is only logged.
        ILVLiveManager.getInstance().upToVideoMember(ROLE_LIVEGUEST, false, false, new ILiveCallBack<ILVChangeRoleRes>() {
            @Override
            public void onSuccess(ILVChangeRoleRes data) {
                Logger.debug("Switch Role to [%s] Success", ROLE_LIVEGUEST);
                if(mILiveVideoView != null){
                    AVVideoView videoView = mILiveVideoView.getViewByIndex(0);
                    if(videoView != null) {
                        mILiveVideoView.updateVideoSize(videoView.getImageWidth(), videoView.getImageHeight());
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.debug("Switch Role to [%s] Fail: module=%s, errCode=%d, errMsg=%s", ROLE_LIVEGUEST, module, errCode, errMsg);
            }
        });
    }

    /**
     * 切换角色为观众
     */
    public void switchRoleToGuest(){
        // Mirrors switchRoleToLiveGuest: after going back to a normal member, the first view's
        // image size is applied again.
        ILVLiveManager.getInstance().downToNorMember(ROLE_GUEST, new ILiveCallBack<ILVChangeRoleRes>() {
            @Override
            public void onSuccess(ILVChangeRoleRes data) {
                Logger.debug("Switch Role to [%s] Success", ROLE_GUEST);
                if(mILiveVideoView != null){
                    AVVideoView videoView = mILiveVideoView.getViewByIndex(0);
                    if(videoView != null) {
                        mILiveVideoView.updateVideoSize(videoView.getImageWidth(), videoView.getImageHeight());
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.debug("Switch Role to [%s] Fail: module=%s, errCode=%d, errMsg=%s", ROLE_GUEST, module, errCode, errMsg);
            }
        });
    }

    /**
     * 登出视频云服务
     */
    private void logout(){
        // Called only from onDestroy after a successful room quit. When not logged in it does
        // nothing.
        if(ILiveLoginManager.getInstance().isLogin()){ // 登录状态
            ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Logger.debug("ILive Logout success: %s",ILiveLoginManager.getInstance().getMyUserId());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Logger.debug("ILive Logout error: errCode=%d, errMsg=%s", errCode, errMsg);
                }
            });
        }
    }

    /**
     * 切换显示模式
     * @param mode 显示模式
     */
    public void switchShowMode(int mode){
        if(mILiveVideoView != null) {
            mILiveVideoView.switchShowMode(mode);
        }
    }

    /**
     * 窗口被暂停时暂停视频
     */
    public void onPause(){
        try {
            ILVLiveManager.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 窗口从暂停中恢复时恢复视频
     */
    public void onResume(){
        try {
            ILVLiveManager.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 窗口被销毁的时候
     * 退出房间，退出登录
     */
    public void onDestroy(){
        // Logout is chained to a successful quit, so if quitting fails the account stays logged
        // in.
        if(ILiveRoomManager.getInstance().isEnterRoom()){
            ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Logger.info("退出房间成功");
                    logout(); // 退出房间的时候退出登录
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Logger.debug("退出房间失败：module=%s, errCode=%d, errMsg=%s", module, errCode, errMsg);
                }
            });
        }
        // This runs right away, without waiting for the asynchronous quit. The fields are then
        // cleared, so later callbacks find no view or listener and leave them alone.
        ILVLiveManager.getInstance().onDestory();
        mILiveVideoView = null;
        mVideoPlayListener = null;
        // The flag is reset here without calling onVideoOffline, because the listener has just
        // been cleared.
        isVideoPlaying = false;
    }
    
    /**
     * 完全退出，释放资源
     */
    public void release(){
        // shutdown is separate from onDestroy and is not called by it.
        ILVLiveManager.getInstance().shutdown();
    }

    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        Logger.info("onNewTextMsg: sender=" + SenderId);
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String SenderId, TIMUserProfile userProfile) {
        Logger.info("onNewCustomMsg: sender=" + SenderId);
    }

    @Override
    public void onNewOtherMsg(TIMMessage message) {
        Logger.debug("onNewOtherMsg: msgId=%s, sender=%s", message.getMsgId(), message.getSender());
        // A group message whose peer is not this room's IM group is dropped. Messages from other
        // conversation types, or with a null conversation or peer, go on to the element scan.
        if(message.getConversation() != null && message.getConversation().getPeer() != null){
        	if(message.getConversation().getType() == TIMConversationType.Group && !ILiveRoomManager.getInstance().getIMGroupId().equals(message.getConversation().getPeer())){
        		return;
        	}
        }
        // Every element is checked, so a message carrying two group-deleted system elements calls
        // onVideoOffline twice.
        for(int i = 0; i < message.getElementCount(); i ++){
            if(message.getElement(i) != null){
                TIMElem element = message.getElement(i);
                // Only a GroupSystem element whose subtype is group deletion counts as the host
                // leaving; every other element is ignored.
                if (element.getType() == TIMElemType.GroupSystem &&
                        TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE ==
                                ((TIMGroupSystemElem)element).getSubtype()) { // 判断是否为解散房间的系统消息
                    Logger.info("主播已离开房间");
                    isVideoPlaying = false;
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoOffline();
                    }
                }
            }
        }
    }

    @Override
    public void onForceOffline(int error, String message) {
        Logger.debug("账号在其他地方登录：error=%d, message=%s", error, message);
        // A forced offline, such as a login elsewhere, marks the video offline but does not quit
        // the room or log out.
        isVideoPlaying = false;
        if(mVideoPlayListener != null){
            mVideoPlayListener.onVideoOffline();
        }
    }
}
