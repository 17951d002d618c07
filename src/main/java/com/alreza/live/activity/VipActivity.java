/*
 * Shows the user's VIP membership page. Each time the screen resumes it requests the VIP page
 * data, and a successful response is stored in vipDetail and pushed into the views by
 * bindVipDetail. initViews looks up every view once and hides the content container, which stays
 * hidden until the first successful bind. The bind fills the profile header, membership state,
 * credit progress toward the VIP and SVIP thresholds, four reward cards, two featured doll cards
 * and footer texts. Clicks on cards and footer forward server-supplied commands to
 * CommandDispatcher, while doll cards open either a room list or a single live room.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.StatusBarHelper;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.MyVipDetail;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.VipProgressView;
import com.alreza.live.ui.VipRightsItemLayout;
import com.alreza.live.util.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 1000;

    private View              contentLayout;
    private TextView          userName;
    private ImageView         userAvatar;
    private ImageView         userGender;
    private ImageView         userVipIcon;
    private TextView          userState;
    private TextView          pointState;
    private VipProgressView   pointProgress;
    private TextView          pointProgressText;
    private VipRightsItemLayout vipCoinRight;
    private VipRightsItemLayout vipCouponRight;
    private VipRightsItemLayout svipCoinRight;
    private VipRightsItemLayout svipCouponRight;
    private View              roomLayout;
    private View              vipRoomView;
    private View              svipRoomView;
    private TextView          roomMore;
    private TextView          memberDesc;
    private TextView          bottomText;

    /**
     * Most recent successful VIP page data; null until the first successful response, then wholly
     * replaced by each later one.
     */
    private MyVipDetail       vipDetail;

    private Subscription      vipSubscription;

    public static Intent newIntent(Context context) {
        return new Intent(context, VipActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        // The status bar is made transparent and tinted with the same colour as the title layout
        // below it, so the two form one band.
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTransparent(true);
        statusBarHelper.setColor(ResourceUtils.getColor(R.color.color_vip_status_bar));

        View titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_vip_status_bar));

        TextView btnNavLeft = (TextView) findView(R.id.btn_nav_left);
        btnNavLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        btnNavLeft.setVisibility(View.VISIBLE);
        btnNavLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.vip_title);

        TextView btnNavRight = (TextView) findView(R.id.btn_nav_right);
        btnNavRight.setVisibility(View.GONE);
    }

    private void initViews() {

        contentLayout = findView(R.id.container);
        userName = (TextView) findView(R.id.user_name);
        userAvatar = (ImageView) findView(R.id.user_avatar);
        userGender = (ImageView) findView(R.id.user_gender);
        userVipIcon = (ImageView) findView(R.id.user_vip_icon);
        userState = (TextView) findView(R.id.user_state);
        pointState = (TextView) findView(R.id.point_state);
        pointProgress = (VipProgressView) findView(R.id.point_progress);
        pointProgressText = (TextView) findView(R.id.point_progress_text);
        vipCoinRight = (VipRightsItemLayout) findView(R.id.vip_right_0);
        vipCouponRight = (VipRightsItemLayout) findView(R.id.vip_right_1);
        svipCoinRight = (VipRightsItemLayout) findView(R.id.svip_right_0);
        svipCouponRight = (VipRightsItemLayout) findView(R.id.svip_right_1);
        roomLayout = findView(R.id.room_layout);
        vipRoomView = findView(R.id.room_vip);
        svipRoomView = findView(R.id.room_svip);
        roomMore = (TextView) findView(R.id.room_more);
        memberDesc = (TextView) findView(R.id.member_desc);
        bottomText = (TextView) findView(R.id.bottom_text);

        // All six clickable views share this activity's onClick, which tells them apart by view
        // id.
        vipCoinRight.setOnClickListener(this);
        vipCouponRight.setOnClickListener(this);
        svipCoinRight.setOnClickListener(this);
        svipCouponRight.setOnClickListener(this);
        roomMore.setOnClickListener(this);
        bottomText.setOnClickListener(this);

        //noinspection ResourceType
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rather than once in onCreate refreshes membership, credit and
        // rewards after the user returns from a screen that a dispatched command opened.
        loadVipDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vipSubscription != null) {
            vipSubscription.unsubscribe();
        }
    }

    private void loadVipDetail() {
        vipSubscription = ApiProvider.getService(VipLotteryApi.class)
                .getVipPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        // onNext receives an untyped Object, so it is cast here to the response
                        // type that getVipPage is expected to emit.
                        handleResponse((BaseResponse<MyVipDetail>) response);
                    }

                    public void handleResponse(BaseResponse<MyVipDetail> response) {
                        // Only a response whose isSuccess is true is stored and bound; an error or
                        // unsuccessful response changes nothing, so on the first load the content
                        // stays hidden and on later loads the previous data stays on screen.
                        if (response.isSuccess()) {
                            vipDetail = response.getData();
                            bindVipDetail();
                        }
                    }
                });
    }

    private void bindVipDetail() {
        // The container becomes visible before any field is bound; from here on the views reflect
        // vipDetail.
        contentLayout.setVisibility(View.VISIBLE);

        UserInfo userInfo = vipDetail.getUser();

        userName.setText(userInfo.getNickName());
        ImageLoader.loadRoundedResource(this, userAvatar, userInfo.getAvatar(), R.drawable.avatar_default);
        // gender: 2 = female, 1 = male
        if(userInfo.getGender() == 2) {
            // Only gender values 1 and 2 set an image; any other value keeps whatever image the
            // layout or an earlier bind left.
            userGender.setImageResource(R.drawable.ic_me_girl);
        } else if(userInfo.getGender() == 1) {
            userGender.setImageResource(R.drawable.ic_me_boy);
        }

        // privilege: 0 = none, 1 = VIP, 2 = SVIP
        if(vipDetail.getPrivilege() == 0) {
            userState.setText(R.string.vip_not_open);
            userVipIcon.setVisibility(View.GONE);
        } else {
            // Any nonzero privilege shows the icon, but only 1 and 2 set its image and the state
            // text with the expiry days, so other values keep the previous image and text.
            userVipIcon.setVisibility(View.VISIBLE);
            if(vipDetail.getPrivilege() == 1) {
                userState.setText(getString(R.string.vip_user_state, "VIP", vipDetail.getExpireDays()));
                userVipIcon.setImageResource(R.drawable.ic_vip);
            } else if(vipDetail.getPrivilege() == 2) {
                userState.setText(getString(R.string.vip_user_state, "SVIP", vipDetail.getExpireDays()));
                userVipIcon.setImageResource(R.drawable.ic_svip);
            }
        }

        // Reports how many credits remain to the next tier. Example with vipCredit 500 and
        // svipCredit 2000: credit 300 shows VIP with 200 to go, credit 800 shows SVIP with 1200,
        // and credit 2000 or more clears the text. The order of checks relies on vipCredit being
        // below svipCredit.
        if(vipDetail.getCredit() < vipDetail.getVipCredit()) {
            pointState.setText(getString(R.string.vip_point_state, "VIP", vipDetail.getVipCredit() - vipDetail.getCredit()));
        } else if(vipDetail.getCredit() < vipDetail.getSvipCredit()) {
            pointState.setText(getString(R.string.vip_point_state, "SVIP", vipDetail.getSvipCredit() - vipDetail.getCredit()));
        } else {
            pointState.setText("");
        }

        // The bar's maximum is svipCredit and its two targets are the tier thresholds; with the
        // numbers above and credit 800, current progress is 40% of the maximum and the VIP target
        // sits at 25%.
        pointProgress.setMax(vipDetail.getSvipCredit());
        pointProgress.setCurrProgress(vipDetail.getCredit());
        pointProgress.setTarget1(vipDetail.getVipCredit());
        pointProgress.setTarget2(vipDetail.getSvipCredit());

        // Shows current credit against svipCredit, for example 800 and 2000, through the
        // vip_point_progress format.
        pointProgressText.setText(getString(R.string.vip_point_progress, vipDetail.getCredit(), vipDetail.getSvipCredit()));

        // Each reward title is a server template whose every '?' is replaced by the amount wrapped
        // in a coloured font tag, then rendered with Html.fromHtml. Coin amounts get a leading
        // '+', coupon amounts do not. Example: title 'Get ? coins' with coinAmount 20 becomes 'Get
        // +20 coins' with '+20' coloured.
        String vipCoinAmount = "<font color=\"#fd726b\">+" + vipDetail.getAward().getVip().getCoinAmount() + "</font>";
        vipCoinRight.getRightTitle().setText(Html.fromHtml(vipDetail.getAward().getVip().getCoinTitle().replace("?", vipCoinAmount)));
        vipCoinRight.getRightDesc().setText(vipDetail.getAward().getVip().getCoinSubtitle());
        // The coin and coupon cards of one tier share the same button text here and the same
        // command in onClick.
        vipCoinRight.getRightBtn().setText(vipDetail.getAward().getVip().getBtnText());

        String vipCouponAmount = "<font color=\"#fd726b\">" + vipDetail.getAward().getVip().getCouponAmount() + "</font>";
        vipCouponRight.getRightTitle().setText(Html.fromHtml(vipDetail.getAward().getVip().getCouponTitle().replace("?", vipCouponAmount)));
        vipCouponRight.getRightDesc().setText(vipDetail.getAward().getVip().getCouponSubtitle());
        vipCouponRight.getRightBtn().setText(vipDetail.getAward().getVip().getBtnText());

        // The SVIP cards repeat the same template binding, reading from getSvip() instead of
        // getVip().
        String svipCoinAmount = "<font color=\"#fd726b\">+" + vipDetail.getAward().getSvip().getCoinAmount() + "</font>";
        svipCoinRight.getRightTitle().setText(Html.fromHtml(vipDetail.getAward().getSvip().getCoinTitle().replace("?", svipCoinAmount)));
        svipCoinRight.getRightDesc().setText(vipDetail.getAward().getSvip().getCoinSubtitle());
        svipCoinRight.getRightBtn().setText(vipDetail.getAward().getSvip().getBtnText());

        String svipCouponAmount = "<font color=\"#fd726b\">" + vipDetail.getAward().getSvip().getCouponAmount() + "</font>";
        svipCouponRight.getRightTitle().setText(Html.fromHtml(vipDetail.getAward().getSvip().getCouponTitle().replace("?", svipCouponAmount)));
        svipCouponRight.getRightDesc().setText(vipDetail.getAward().getSvip().getCouponSubtitle());
        svipCouponRight.getRightBtn().setText(vipDetail.getAward().getSvip().getBtnText());

        // The room section is shown only when both featured dolls exist, so a single missing doll
        // hides both cards and the more button together.
        final Doll vipDoll = vipDetail.getVipDolls().getVipDoll();
        final Doll svipDoll = vipDetail.getVipDolls().getSvipDoll();

        if(vipDoll == null || svipDoll == null) {
            //noinspection ResourceType
            roomLayout.setVisibility(View.GONE);
        } else {
            //noinspection ResourceType
            roomLayout.setVisibility(View.VISIBLE);

            roomMore.setText(vipDetail.getVipDolls().getBtnText());

            bindDollCards(vipDoll, svipDoll);
        }

        memberDesc.setText(vipDetail.getVipDescription());
        bottomText.setText(vipDetail.getBottomText());
    }

    @Override
    public void onClick(View v) {
        // Both reward cards of a tier dispatch that tier's command. vipDetail is read at click
        // time, so each click uses the command from the latest successful load.
        switch (v.getId()) {
            case R.id.vip_right_0:
            case R.id.vip_right_1:
                CommandDispatcher.dispatch(vipDetail.getAward().getVip().getBtnCmd());
                break;
            case R.id.svip_right_0:
            case R.id.svip_right_1:
                CommandDispatcher.dispatch(vipDetail.getAward().getSvip().getBtnCmd());
                break;
            case R.id.room_more:
                CommandDispatcher.dispatch(vipDetail.getVipDolls().getBtnCmd());
                break;
            case R.id.bottom_text:
                CommandDispatcher.dispatch(vipDetail.getBottomCmd());
                break;
        }
    }

    /**
     * Looks up the same child ids (tag_img, cover, name, price) inside each of the two card views
     * and fills them from the matching doll; the VIP and SVIP halves differ only in which card and
     * doll they use.
     */
    private void bindDollCards(final Doll vipDoll, final Doll svipDoll) {
        // vip doll
        ImageView vipTagImg = (ImageView) vipRoomView.findViewById(R.id.tag_img);
        ImageView vipCover = (ImageView) vipRoomView.findViewById(R.id.cover);
        TextView vipName = (TextView) vipRoomView.findViewById(R.id.name);
        TextView vipPrice = (TextView) vipRoomView.findViewById(R.id.price);

        // A null or empty tag hides the tag image; otherwise the tag is loaded with placeholder id
        // 0 rather than a drawable, unlike the cover, which falls back to goods_default.
        if(TextUtils.isEmpty(vipDoll.getTag())) {
            vipTagImg.setVisibility(View.GONE);
        } else {
            vipTagImg.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(this, vipTagImg, vipDoll.getTag(), 0);
        }
        ImageLoader.loadWithPlaceholder(this, vipCover, vipDoll.getCover(), R.drawable.goods_default);
        vipName.setText(vipDoll.getTitle());
        vipPrice.setText(getString(R.string.price_format, vipDoll.getRoomPrice()));
        // Each bind installs a fresh listener capturing the doll passed in, so a click always
        // opens the doll from the most recent bind.
        vipRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoll(vipDoll);
            }
        });

        // svip doll
        ImageView svipTagImg = (ImageView) svipRoomView.findViewById(R.id.tag_img);
        ImageView svipCover = (ImageView) svipRoomView.findViewById(R.id.cover);
        TextView svipName = (TextView) svipRoomView.findViewById(R.id.name);
        TextView svipPrice = (TextView) svipRoomView.findViewById(R.id.price);

        if(TextUtils.isEmpty(svipDoll.getTag())) {
            svipTagImg.setVisibility(View.GONE);
        } else {
            svipTagImg.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(this, svipTagImg, svipDoll.getTag(), 0);
        }
        ImageLoader.loadWithPlaceholder(this, svipCover, svipDoll.getCover(), R.drawable.goods_default);
        svipName.setText(svipDoll.getTitle());
        svipPrice.setText(getString(R.string.price_format, svipDoll.getRoomPrice()));
        svipRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoll(svipDoll);
            }
        });
    }

    /**
     * Example: a doll of a type other than 1 with roomIds {42} opens live room 42 directly, while
     * null, empty or {3, 7} falls back to the room list built from the doll.
     */
    private void openDoll(Doll item) {
        // type 1 always opens the room list; otherwise a single room opens directly
        if(item.getType() == 1) {

            Intent intent = RoomListActivity.createIntent(this, item);
            startActivity(intent);

        } else {
            int[] rooms = item.getRoomIds();

            if (rooms == null || rooms.length != 1) {
                Intent intent = RoomListActivity.createIntent(this, item);
                startActivity(intent);
            } else {
                Intent intent = DollLiveRoomActivity.newIntentByRoomId(this, rooms[0]);
                startActivity(intent);
            }
        }
    }
}
