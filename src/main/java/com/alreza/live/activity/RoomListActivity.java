/*
 * Shows the rooms for one Doll passed in the launching Intent. A DollRoomsFragment holds the room
 * list, and a header shows the doll's cover, title, price or credit, and a room or exchange
 * button. On create it binds WebSocketService; once connected, it hands the service to the shared
 * WebSocketEventManager and registers a listener whose room updates are posted to the UI thread
 * and forwarded to the fragment. While resumed, a Timer asks the manager for updates to the
 * fragment's current room ids. EventBus RoomPageState events copy pricing and credit from the
 * loaded page into the doll, redraw the header, and close the screen when the list is empty.
 */
package com.alreza.live.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.activity.goods.GoodsDetailActivity;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.RoomPage;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.websocket.message.WsUpdateRoomsMsg;
import com.alreza.live.data.listener.websocket.RoomsUpdateListener;
import com.alreza.live.event.FlagPair;
import com.alreza.live.event.RoomPageState;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.DollRoomsFragment;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.websocket.WebSocketService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Extra key written by createIntent and read by loadDollFromIntent, so both must keep using this
   * constant.
   */
  private static final String DOLL_INFO_KEY = "doll_info";
  /**
   * Period between room update requests; the first request is sent immediately because the Timer
   * is scheduled with a zero delay.
   */
  private static final int REFRESH_INTERVAL_MS = 10000;

  private DollRoomsFragment roomListFragment;
  private SwipeRefreshLayout swipeRefreshLayout;
  private Doll doll;
  private Timer refreshTimer;
  private WebSocketEventManager webSocketManager;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding happens before the null-doll return, so the unbindService in onDestroy has a
    // matching bind on every path through onCreate.
    bindService(WebSocketService.createIntent(getBaseContext()),
        serviceConnection, Context.BIND_AUTO_CREATE);
    initNavBar();
    loadDollFromIntent();
    // Without a doll there is nothing to show; finish() has already been requested, and returning
    // here keeps the fragment and header code from dereferencing a null doll.
    if (doll == null) {
      return;
    }
    showRoomFragment();
    initViews();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_room_list;
  }

  private void loadDollFromIntent() {
    Intent intent = getIntent();
    doll = (Doll) intent.getSerializableExtra(DOLL_INFO_KEY);
    // finish() only schedules the close, so onCreate still needs its own null check after this
    // call.
    if (doll == null) finish();
  }

  private void initNavBar() {
    // left
    TextView leftButton = (TextView) findView(R.id.btn_nav_left);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);

    // title
    TextView titleText = (TextView) findView(com.geetest.sdk.R.id.title);
    titleText.setText(R.string.title_room_list);

    // right
    TextView buttonRight = (TextView) findView(R.id.btn_nav_right);
    buttonRight.setVisibility(View.GONE);
  }

  private ImageView dollIconView;
  private TextView dollTitleText;
  private TextView descText;
  private TextView priceText;
  private TextView roomButton;

  private void initViews() {
    dollIconView = (ImageView) findView(R.id.rl_icon);
    dollTitleText = (TextView) findView(R.id.rl_title);
    descText = (TextView) findView(R.id.rl_desc);
    priceText = (TextView) findView(R.id.rl_price);
    roomButton = (TextView) findView(R.id.rl_room_btn);

    ImageLoader.loadWithPlaceholder(this, dollIconView, doll.getCover(), R.drawable.goods_default);
    dollTitleText.setText(doll.getTitle());

    refreshPriceButtons();
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
    // A pull only cancels the fragment's loading; the spinner itself is stopped when the next
    // RoomPageState event arrives.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        if (roomListFragment != null) {
          roomListFragment.cancelLoading();
        }
      }
    });
  }

  private void showRoomFragment() {
    // The fragment is created once and reused; replace swaps out whatever tab_container holds, and
    // commitAllowingStateLoss lets the commit run even after state has been saved.
    if (roomListFragment == null) {
      roomListFragment = DollRoomsFragment.newInstance(doll.getId());
    }
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.tab_container, roomListFragment).commitAllowingStateLoss();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RoomPageState roomPageState) {
    // The event can arrive before the fragment and views exist, for example when onCreate returned
    // early for a missing doll, so both are checked first.
    if (roomListFragment == null || swipeRefreshLayout == null) return;
    swipeRefreshLayout.setRefreshing(false);
    int count = roomListFragment.getListItemCount();
    RoomPage page = roomPageState.getPage();
    if (page != null) {
      // Server page values overwrite the doll's fields so refreshPriceButtons draws current data;
      // the credit is also written into the shared UserInfo so other readers see the same balance.
      doll.setType(page.getType());
      doll.setRoomPrice(page.getRoomPrice());
      doll.setCredit(page.getCredit());
      doll.setCampaignPrice(page.getCampaignPrice());
      doll.setCreditProduct(page.getCreditProduct());
      refreshPriceButtons();
      UserInfoManager.getInstance().getUserInfo().setCredit(page.getCredit());
    }
    // An empty list closes the screen: a page load leaving 0 items reaches finish(), while 1 or
    // more keeps it open.
    if (count > 0) return;
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FlagPair event) {
    // FlagPair is used only as a trigger; its contents are ignored, and the credit is reread from
    // UserInfoManager.
    if (doll == null) return;
    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
    doll.setCredit(userInfo.getCredit());
    refreshPriceButtons();
  }

  /**
   * Type other than 1 shows the price and room count. Type 1 with a credit product shows credit
   * against product price and an exchange button. Type 1 without a product leaves the header
   * unchanged. Needs initViews and showRoomFragment to have run first.
   */
  private void refreshPriceButtons() {
    if (doll.getType() != 1) {
      descText.setVisibility(View.GONE);
      priceText.setVisibility(View.VISIBLE);
      priceText.setText(getString(R.string.price_format, doll.getRoomPrice()));
      roomButton.setText(getString(R.string.room_list_count, String.valueOf(roomListFragment.getListItemCount())));
      roomButton.setEnabled(true);
      roomButton.setBackgroundColor(getResources().getColor(R.color.color_btn_default));
      roomButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
    } else if (doll.getCreditProduct() != null) {
      descText.setVisibility(View.VISIBLE);
      priceText.setVisibility(View.GONE);
      descText.setText(getString(R.string.room_list_credit,
          doll.getCredit(), doll.getCreditProduct().getPrice()));
      roomButton.setText(R.string.room_list_exchange);
      ViewCompat.setBackground(roomButton, getResources().getDrawable(R.drawable.selector_btn_solid_20dp));
      roomButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Rechecked at click time because a later RoomPageState can replace the credit product
          // after the listener was set.
          if (doll.getCreditProduct() != null) {
            final Intent intent = new Intent(RoomListActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goods_id", doll.getCreditProduct().getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }
        }
      });
      // Worked cases: credit 30 with price 50 disables the button, credit 60 with price 50 enables
      // it, and a price of 0 disables it whatever the credit.
      if (doll.getCredit() < doll.getCreditProduct().getPrice()
          || doll.getCreditProduct().getPrice() == 0) {
        roomButton.setEnabled(false);
      } else {
        roomButton.setEnabled(true);
      }
      // A product id of 0 or below hides the exchange button entirely, even when it is enabled.
      if (doll.getCreditProduct().getId() <= 0) {
        roomButton.setVisibility(View.GONE);
      } else {
        roomButton.setVisibility(View.VISIBLE);
      }
    }
  }

  public static Intent createIntent(Context context, Doll doll) {
    Intent intent = new Intent(context, RoomListActivity.class);
    intent.putExtra(DOLL_INFO_KEY, doll);
    return intent;
  }

  @Override protected void onResume() {
    super.onResume();
    // Update requests run only while the screen is in the foreground; onPause stops them.
    startRefreshTimer();
  }

  @Override protected void onPause() {
    super.onPause();
    stopRefreshTimer();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unregistering first keeps a late update from reaching a destroyed activity; if the service
    // never connected, webSocketManager is null and nothing is removed.
    unregisterRoomsListener();
    unbindService(serviceConnection);
  }

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      WebSocketService service = ((WebSocketService.LocalBinder) iBinder).getService();
      // The manager is a singleton, so every connection from this screen points it at the newly
      // bound service before adding the listener.
      webSocketManager = WebSocketEventManager.getInstance();
      webSocketManager.setWebSocketService(service);
      registerRoomsListener();
    }

    // Disconnection is ignored; the listener stays registered until onDestroy.
    @Override public void onServiceDisconnected(ComponentName componentName) {}
  };

  public void startRefreshTimer() {
    // The null check keeps repeated resumes from starting a second Timer.
    if (refreshTimer == null) {
      refreshTimer = new Timer();
      refreshTimer.schedule(new TimerTask() {
        @Override public void run() {
          // Posted from the Timer's background thread to the UI thread, where the room list changes.
          runOnUiThread(new Runnable() {
            @Override public void run() {
              WebSocketEventManager.getInstance().requestUpdateRooms(getRoomIds());
            }
          });
        }
      }, 0, REFRESH_INTERVAL_MS);
    }
  }

  public void stopRefreshTimer() {
    if (refreshTimer != null) {
      // A cancelled Timer cannot be rescheduled, so the field is cleared to let the next onResume
      // create a fresh one.
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }

  // 返回所有房间号
  public int[] getRoomIds() {
    // With no fragment an empty array is sent, so a request can still go out before the list
    // exists.
    return (roomListFragment == null)
        ? new int[] {}
        : roomListFragment.getCurrentDollIds();
  }

  // 批量更新房间逻辑
  public void updateRooms(List<WsUpdateRoomsMsg.Data> dataList) {
    if (roomListFragment != null) {
      roomListFragment.updateRooms(dataList);
    }
  }

  private void registerRoomsListener() {
    if (webSocketManager != null) {
      webSocketManager.addRoomsListener(roomsListener);
    }
  }

  private void unregisterRoomsListener() {
    if (webSocketManager != null) {
      webSocketManager.removeRoomsListener(roomsListener);
    }
  }

  private RoomsUpdateListener roomsListener = new RoomsUpdateListener() {
    @Override public void onRoomsUpdated(List<WsUpdateRoomsMsg.Data> rooms) {
      if (roomListFragment != null) {
        // Updates can arrive off the UI thread; runOnUiThread moves the fragment update onto it.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            updateRooms(rooms);
          }
        });
      }
    }
  };

  // 点击事件
  @Override public void onClick(View v) {
    // Only the back button uses this listener; the header button installs its own listeners in
    // refreshPriceButtons.
    switch (v.getId()) {
      case R.id.btn_nav_left:
        finish();
        break;
    }
  }
}
