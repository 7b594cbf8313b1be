/*
 * Shows the user's stored door locks, refreshes them from the server, lets the user search them
 * and, in priority mode, reorder them by dragging, and reacts to open-door results that arrive
 * over EventBus. onCreate binds the views, registers for events, reads the priority setting,
 * builds the adapter from the local device table and starts a network check that runs once a
 * second. onStart triggers a refresh, which runs loadDeviceList and loadTasks. deviceList is
 * passed to the adapter and is also used by the search listener, the drag callback, the retry path
 * and the refresh merge. Merged server results are written back to the device table and posted as
 * a sticky DeviceListEvent.
 */
package com.telrelix.baiyunuser.modules.lock.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.NotificationCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.AutoOpenDoorEvent;
import shared.app.lock.common.event.AutoOpenLockEvent;
import shared.app.lock.common.event.DeviceListEvent;
import shared.app.lock.common.event.OpenDoorResultEvent;
import shared.app.lock.common.event.OpenLockRequestEvent;
import core.app.base.common.util.AccountUtils;
import core.app.base.common.util.NetworkUtils;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import core.app.base.modules.lock.adapter.DoorAdapter;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.android.material.snackbar.Snackbar;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.app.BaiyunApplication;
import com.telrelix.baiyunuser.common.entity.Device;
import com.telrelix.baiyunuser.common.entity.DeviceDao;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.entity.Task;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 门禁管理
 */
public class LockActivity extends BaseToolbarActivity implements CanRefreshLayout.OnRefreshListener {

    /**
     * These four fields are filled by ButterKnife.bind in onCreate through
     * LockActivity_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.can_content_view)
    RecyclerView doorListRv;
    @BindView(R.id.refreshLayout)
    CanRefreshLayout refreshLayout;
    @BindView(R.id.ll_main_lock)
    LinearLayout llMainLock;
    @BindView(R.id.txt_all_count)
    TextView txtAllCount;

    /**
     * Null until setupDoorList runs, which is why several event handlers check it before use.
     */
    private DoorAdapter doorAdapter;
    /**
     * The doors on screen: replaced by each search result, reordered in place by drags, and
     * cleared and refilled by a successful server refresh.
     */
    private List<Device> deviceList;
    /**
     * The one-second network timer from startNetworkMonitor; onDestroy cancels it.
     */
    private Subscription subscription;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Mirrors the stored setting: when true, stored doors are loaded sorted by position and
     * long-press dragging is enabled.
     */
    private boolean priorityMode;
    /**
     * Static, so every instance of this screen shares it and it outlives the screen. It counts
     * resends after code 133, and every other handled result code sets it back to 0.
     */
    private static int openDoorRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lock);
        ButterKnife.bind(this);
        // The check is there because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(this);
        // Must run before setupDoorList, because loadStoredDoors reads priorityMode to pick the
        // sort order.
        initPriorityState();
        setupDoorList();
        startNetworkMonitor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("输入地址搜索门禁");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke queries the local device table again, for names or addresses
                // containing the text. For "12" the pattern is "%12%". The result replaces
                // deviceList, so later drags and resends work on the filtered list.
                QueryBuilder<Device> qb = UserSession.getInstance().getDeviceDao().queryBuilder()
                        .whereOr(DeviceDao.Properties.Name.like("%" + newText + "%"), DeviceDao.Properties.Address.like("%" + newText + "%"));
                deviceList = qb.list();
                Logger.debug("搜索结果："+deviceList.size());
                doorAdapter.setDevices(deviceList);
                // Returning false leaves the default handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        final MenuItem item = menu.findItem(R.id.action_priority);
        // The icon reflects the setting at the moment the menu is built; the click handler below
        // keeps it in step.
        if (priorityMode) {
            item.setIcon(R.drawable.ic_priority_on);
        } else {
            item.setIcon(R.drawable.ic_priority_off);
        }
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                doorAdapter.notifyDataSetChanged();
                // The flipped value is saved first and then the field is toggled to match.
                // isLongPressDragEnabled reads the field, so dragging turns on or off at once.
                SettingsManager.getInstance().setPriorityMode(LockActivity.this, !priorityMode);
                priorityMode = !priorityMode;
                if (priorityMode) {
                    item.setIcon(R.drawable.ic_priority_on);
                } else {
                    item.setIcon(R.drawable.ic_priority_off);
                }

                // Returning false does not consume the click, so normal menu dispatch still goes
                // on.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer; without this, onNext would keep running against this destroyed screen's
        // views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, and never removed. One posted before this screen registered arrives during
     * registration, while the adapter is still null, and changes nothing; later ones disable
     * item clicks.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAutoOpenDoorEvent(AutoOpenDoorEvent event) {
        if (doorAdapter != null) {
            doorAdapter.setItemClickable(false);
        }
    }

    /**
     * No thread mode is given, so this runs on whichever thread posted the event. It passes the
     * new auto-open flag to the adapter.
     */
    @Subscribe
    public void onAutoOpenLockChange(AutoOpenLockEvent event) {
        doorAdapter.setAutoOpen(event.enabled);
    }

    @Override
    public void onRefresh() {
        // Both requests start together. Only loadDeviceList ends the pull-to-refresh state.
        loadDeviceList();
        loadTasks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the outcome; nothing else here depends on it.
        if (requestCode == 234 && RESULT_OK == resultCode) {
            Logger.info("onActivityResult SUCCESS");
        } else {
            Logger.info("onActivityResult FAIL");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenTheDoorCallbackEvent(OpenDoorResultEvent event) {
        // Every branch resets the retry counter, except a 133 that still has retries left. Codes
        // 19, 200 and 500, any unlisted code, and a 133 past its limit make items tappable again;
        // 0 and 3 leave tappability as it is.
        switch (event.code) {
            // 开门成功code = 0
            case 0:
                openDoorRetryCount = 0;


                // A token is created here only when none exists, whereas loadDeviceList overwrites
                // it on every successful response. It joins wall-clock millis and elapsedRealtime
                // with a fixed separator: 1000 and 5 give "1000BBBYYY5".
                if (UserSession.getInstance().getTimeToken() == null) {
                    //  保存开锁成功SessionId
                    Long curTime = System.currentTimeMillis();
                    Long sysBootTime = SystemClock.elapsedRealtime();
                    String sessionId = curTime.toString() + "BBBYYY" + sysBootTime.toString();
                    UserSession.getInstance().setTimeToken(sessionId);
                }

                Toast.makeText(this, "开门成功", Toast.LENGTH_SHORT).show();
                break;
            // 开门失败密钥有误
            case 3:
                openDoorRetryCount = 0;
                Toast.makeText(this, "密钥错误", Toast.LENGTH_SHORT).show();
                break;
            case 19:
                if (doorAdapter != null) {
                    doorAdapter.setItemClickable(true);
                }
                openDoorRetryCount = 0;
                break;
            case 200:
                if (doorAdapter != null) {
                    doorAdapter.setItemClickable(true);
                }
                openDoorRetryCount = 0;
                break;
            // 重新发起开门请求，最多重试两次
            case 133:
                // A resend happens only while the counter is 0 or 1. The first 133 makes it 1 and
                // the second makes it 2, so a third 133 shows the busy toast instead.
                if (openDoorRetryCount <= 1) {
                    openDoorRetryCount += 1;
                    // The request is resent for the door at the adapter's currentPosition in
                    // deviceList, with its MAC in upper case and its product key. It is posted
                    // sticky, so a subscriber that registers later still receives it.
                    EventBus.getDefault().postSticky(new OpenLockRequestEvent(deviceList.get(doorAdapter.currentPosition).getMacNum().toUpperCase(), deviceList.get(doorAdapter.currentPosition).getProductKey()));
                } else {
                    Toast.makeText(this, "蓝牙繁忙 请重试", Toast.LENGTH_SHORT).show();
                    if (doorAdapter != null) {
                        doorAdapter.setItemClickable(true);
                    }
                }
                break;
            // 设备范围外
            case 500:
                openDoorRetryCount = 0;
                Toast.makeText(this, "无法连接到门锁 请靠近门锁", Toast.LENGTH_SHORT).show();
                if (doorAdapter != null) {
                    doorAdapter.setItemClickable(true);
                }
                break;
            default:
                openDoorRetryCount = 0;
                Toast.makeText(this, "开门失败：" + event.message, Toast.LENGTH_SHORT).show();
                if (doorAdapter != null) {
                    doorAdapter.setItemClickable(true);
                }
                break;
        }
    }

    /**
     * Every stored door, in the list's order.
     */
    private List<Device> loadStoredDoors() {
        if (priorityMode) {
            // 按位置排序
            QueryBuilder<Device> qb = UserSession.getInstance().getDeviceDao().queryBuilder();
            qb.orderAsc(DeviceDao.Properties.Position);
            return qb.list();
        } else {
            // No sort is asked for here, so the order is whatever loadAll returns.
            return UserSession.getInstance().getDeviceDao().loadAll();
        }
    }

    /**
     * Builds the adapter over the stored doors, wires up long-press vibration and expiry
     * notifications, and attaches a drag helper that only acts in priority mode.
     */
    private void setupDoorList() {
        deviceList = loadStoredDoors();

        BaiyunApplication application = (BaiyunApplication) getApplication();
        doorAdapter = new DoorAdapter(deviceList, application.getLockClient());
        // The count reflects the stored doors at setup; loadDeviceList rewrites it after a
        // refresh.
        txtAllCount.setText("共" + deviceList.size() + "个门禁");
        if (doorAdapter != null) {
            doorAdapter.setItemClickable(true);
        }
        doorAdapter.setListener(new DoorAdapter.Listener() {
            @Override
            public void onLongClick(int position) {
                // Vibrates only in priority mode, where a long press starts a drag.
                if (priorityMode) {
                    //手机震动70ms
                    Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vib.vibrate(70);
                }
            }

            @Override
            public void onExpireSoon(String door, String days, int notificationId) {
                // The adapter decides when a door is close to expiry; this only posts the
                // notification.
                showExpireNotification(door, days, notificationId);
            }
        });
        // Read once at setup. Later changes arrive through AutoOpenLockEvent.
        boolean auto_open = SettingsManager.getInstance().isAutoOpen(getApplicationContext());
        doorAdapter.setAutoOpen(auto_open);
        doorListRv.setLayoutManager(new LinearLayoutManager(this));
        doorListRv.setAdapter(doorAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int fromPosition = from.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = to.getAdapterPosition();//得到目标ViewHolder的position
                // Swapping neighbours one step at a time shifts every item in between. Moving from
                // 1 to 3 in [a,b,c,d] swaps (1,2) and then (2,3), which gives [a,c,d,b].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(deviceList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(deviceList, i, i - 1);
                    }
                }
                // Tells the RecyclerView about the move so its animation matches the reordered
                // list.
                recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A grid may drag in all four directions, while a linear list drags only up and
                // down. Swipe flags are 0, so swiping is off, and that is why onSwiped is empty.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                    final int swipeFlags = 0;

                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else {

                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                    final int swipeFlags = 0;

                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);

                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Reads the field on each long press, so toggling priority mode takes effect
                // without rebuilding the helper.
                return priorityMode;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
                super.onSelectedChanged(viewHolder, direction);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // The dragged order becomes the stored positions that priority mode sorts by.
                for (int i = 0; i < deviceList.size(); i++) {
                    deviceList.get(i).setPosition(i);
                }
                // Writes all the positions in one transaction once the drag ends, rather than on
                // every intermediate move.
                UserSession.getInstance().getDeviceDao().updateInTx(deviceList);
                // 同时通知设备状态更新
                EventBus.getDefault().postSticky(new DeviceListEvent(deviceList));
            }
        });

        // Attaching the helper is what connects drag gestures on the list to this callback.
        itemTouchHelper.attachToRecyclerView(doorListRv);
    }

    private void initPriorityState() {
        titleView.setText(R.string.door_list);
        initToolbar();
        // Loads the saved priority flag that the menu icon, sorting and dragging all read.
        priorityMode = SettingsManager.getInstance().isPriorityMode(this);
    }

    public void hideRefreshing() {
        // Called from both the success and error paths of loadDeviceList to end the
        // pull-to-refresh state.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (refreshLayout != null) {
            // Asks the refresh layout to refresh each time the screen comes into view; onRefresh
            // is the listener registered for it in onCreate.
            refreshLayout.autoRefresh();
        }
    }


    private void loadDeviceList() {
        // The request body is empty.
        HashMap<String, Object> param = new HashMap<>(1);
        new HttpRequest().post(ApiUrls.DEVICE_LIST, param, new RequestCallback<Response<List<Device>>>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<List<Device>> result) {
                // Server time and the time token are stored before the code is checked, so even a
                // failing code updates them.
                UserSession.getInstance().setServerTime(result.time);

                // 记录当前时间与开机时长
                Long curTime = System.currentTimeMillis();
                Logger.info("cur_time_save222555:"+curTime);
                Long sysBootTime = SystemClock.elapsedRealtime();
                String sessionId = curTime.toString() + "BBBYYY" + sysBootTime.toString();
                UserSession.getInstance().setTimeToken(sessionId);

                hideRefreshing();
                // "0000" replaces the list, "0002" keeps local data, and any other code logs the
                // user out.
                if (result.code.equals("0000")) {
                    List<Device> restDeviceList = result.obj;
                    if (restDeviceList != null && restDeviceList.size() > 0) {
                        if (deviceList == null) {
                            deviceList = new ArrayList<>();
                        }
                        // 已存在的门禁保留本地的自动开门与排序设置: from every stored door, since a
                        // search narrows deviceList
                        List<Device> stored = loadStoredDoors();
                        List<Device> existed = new ArrayList<>();
                        // Each stored door is compared with the server list using equals. A match
                        // takes the local auto-open flag and position, joins existed, and is
                        // removed from the server list, with j-- keeping the index on the next
                        // element. Stored [A,B] and server [B,C,A] give existed [A,B] and leftover
                        // [C], so the list becomes A, B, C: known doors in stored order, then new
                        // ones.
                        for (int i = 0; i < stored.size(); i++) {
                            for (int j = 0; j < restDeviceList.size(); j++) {
                                Device localDevice = stored.get(i);
                                if (restDeviceList.get(j).equals(localDevice)) {
                                    Device restDevice = restDeviceList.get(j);
                                    restDevice.setInputAuto(localDevice.getInputAuto());
                                    restDevice.setPosition(localDevice.getPosition());
                                    existed.add(restDevice);
                                    restDeviceList.remove(j--);
                                }
                            }
                        }
                        deviceList.clear();
                        deviceList.addAll(existed);
                        deviceList.addAll(restDeviceList);
                    } else {
                        // A null or empty server list clears everything, and the table is then
                        // emptied too.
                        deviceList.clear();
                    }
                    // The table is rewritten wholesale, so doors the server no longer returns
                    // disappear locally.
                    UserSession.getInstance().getDeviceDao().deleteAll();
                    UserSession.getInstance().getDeviceDao().insertInTx(deviceList);
                    doorAdapter.notifyDataSetChanged();
                    txtAllCount.setText("共" + deviceList.size() + "个门禁");
                    // Sticky, so subscribers that register later still get the latest list.
                    EventBus.getDefault().postSticky(new DeviceListEvent(deviceList));
                } else if (result.code.equals("0002")) {
                    Logger.debug("门禁列表无更新，已本地数据为准");
                } else {
                    Logger.error("get device list error :", result.msg);
                    Toast.makeText(LockActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    Logger.debug("clearUser:");
                    // Clears the account and server time, logs out and opens the login screen.
                    UserSession.getInstance().setAccount(null);
                    UserSession.getInstance().setServerTime(0L);
                    AccountUtils.logout(LockActivity.this);
                    startActivity(new Intent(LockActivity.this, LoginActivity.class));

                }
            }

            @Override
            public void onError(Throwable error) {
                // On a network failure the local list stays as it was; only the spinner is
                // stopped.
                Toast.makeText(LockActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                hideRefreshing();
            }
        });

    }

    public void loadTasks() {
        HashMap<String, Object> param = new HashMap<>(1);
        new HttpRequest().post(ApiUrls.QUERY_TASKS, param, new RequestCallback<Response<List<Task>>>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<List<Task>> result) {
                // Only "0000" replaces the stored tasks. Other codes and network errors leave them
                // untouched.
                if (result.code.equals("0000")) {
                    UserSession.getInstance().getTaskDao().deleteAll();
                    UserSession.getInstance().getTaskDao().insertInTx(result.obj);

                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    public void startNetworkMonitor() {
        // The first check runs at once and then every 1000 ms until the subscription is cancelled.
        subscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<Long>() {
                    // Kept across ticks so that a bar already showing is not stacked again every
                    // second.
                    Snackbar snackbar;

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                // A new bar is made only when none is showing, and it stays until
                                // the network returns.
                                if (snackbar == null || !snackbar.isShown()) {
                                    snackbar = Snackbar.make(llMainLock, "网络连接不可用",
                                            Snackbar.LENGTH_INDEFINITE);
                                    snackbar.show();
                                }
                            } else {
                                if (snackbar != null && snackbar.isShown()) {
                                    snackbar.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // Caught inside onNext, so a failing tick is only printed and the
                            // timer keeps running.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showExpireNotification(String door, String days, int notificationId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 and later require a channel; creating one that already exists changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //消息通道
            NotificationChannel notificationChannel = new NotificationChannel("def_channel", "平安回家", NotificationManager.IMPORTANCE_LOW);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "def_channel");
        builder.setTicker("您有新短消息");
        builder.setContentTitle("您的门禁即将到期，请及时到门禁点续费。");
        // For door "A1" and days "3", the text says door A1 has 3 days left before it expires.
        builder.setContentText("门禁" + door + "还有" + days + "天过期，过期后将无法开门，为保证门禁使用请及时到门禁服务点续费");
        builder.setSmallIcon(R.mipmap.ic_launcher);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle("您的门禁即将到期");
        builder.setStyle(style);

        builder.setAutoCancel(true);
        builder.setCategory("msg");

        Notification notify = builder.build();
        // Posting again with the same id replaces the earlier notification instead of adding one.
        manager.notify(notificationId, notify);
    }

}
