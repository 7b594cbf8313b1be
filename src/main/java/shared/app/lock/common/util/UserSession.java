/*
 * Singleton that gathers the logged-in user's state from three stores: the account through SpUtil;
 * the token, user id, times and cached login response in its own SharedPreferences file; and the
 * DAOs of the DaoSession given to init. init must run before any other call, because every getter
 * reads context or daoSession. A user counts as logged in only when both an account and a
 * non-empty token are present, so clearing either one logs the user out.
 */
package shared.app.lock.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.DaoSession;
import com.telrelix.baiyunuser.common.entity.DeviceDao;
import com.telrelix.baiyunuser.common.entity.RecordDao;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.entity.TaskDao;
import com.telrelix.baiyunuser.common.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

import shared.app.lock.common.event.AccountChangeEvent;

/**
 * The logged-in user: the account (SpUtil), the server's token and the times the app keeps in its
 * SharedPreferences, and the local database's DAOs. All of it outlives the process.
 */
public class UserSession {

    private static final String SP_NAME = "sp_baiyun_session";
    private static final UserSession INSTANCE = new UserSession();

    private Context context;
    private DaoSession daoSession;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces the context and the DAO session; stored values stay, because
     * they live in SharedPreferences.
     */
    public void init(Context context, DaoSession daoSession) {
        this.context = context.getApplicationContext();
        this.daoSession = daoSession;
    }

    /**
     * Fetched again on each call; the platform caches the SharedPreferences instance for each
     * name.
     */
    private SharedPreferences sp() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        return SpUtil.getInstance().getAccount(context);
    }

    public void setAccount(Account account) {
        if (account == null) {
            SpUtil.getInstance().clearAccount(context);
        } else {
            SpUtil.getInstance().saveAccount(context, account);
        }
        // Posted sticky, so a subscriber that registers later still receives the latest change.
        EventBus.getDefault().postSticky(new AccountChangeEvent());
    }

    public boolean isLoggedIn() {
        return getAccount() != null && !TextUtils.isEmpty(getToken());
    }

    public boolean isCertified() {
        Account account = getAccount();
        // isreal is a nullable Integer; checking it for null first avoids unboxing a missing
        // value, and only 1 counts as certified.
        return account != null && account.isreal != null && account.isreal == 1;
    }

    /** The name the user logs in with: the account's phone. */
    public String getUserName() {
        Account account = getAccount();
        return account == null ? null : account.phone;
    }

    public String getToken() {
        return sp().getString("token", null);
    }

    public void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public String getUserId() {
        return sp().getString("user_id", null);
    }

    /**
     * String.valueOf turns a null id into the text "null", which is stored as it is.
     */
    public void setUserId(Long userId) {
        sp().edit().putString("user_id", String.valueOf(userId)).apply();
    }

    public long getLoginTime() {
        return sp().getLong("login_time", 0L);
    }

    public void setLoginTime(long loginTime) {
        sp().edit().putLong("login_time", loginTime).apply();
    }

    /** Wall-clock and boot-clock millis joined by "BBBYYY", taken when the server was last reached. */
    public String getTimeToken() {
        return sp().getString("time_token", null);
    }

    public void setTimeToken(String timeToken) {
        sp().edit().putString("time_token", timeToken).apply();
    }

    public Long getServerTime() {
        // Zero is how an absent time is stored, so a server time of exactly 0 reads back as null.
        long time = sp().getLong("server_time", 0L);
        return time == 0L ? null : time;
    }

    public void setServerTime(Long serverTime) {
        // null is stored as 0, which getServerTime reads back as null.
        sp().edit().putLong("server_time", serverTime == null ? 0L : serverTime).apply();
    }

    public Response<Account> getLoginResponse() {
        String text = sp().getString("login_response", null);
        // The TypeReference keeps the generic Account type, so obj is parsed as an Account and not
        // as a JSON map.
        return text == null ? null : JSON.parseObject(text, new TypeReference<Response<Account>>() {
        });
    }

    public void setLoginResponse(Response<Account> response) {
        sp().edit().putString("login_response", JSON.toJSONString(response)).apply();
    }

    public DeviceDao getDeviceDao() {
        // Each call asks daoSession again, so the DAOs follow whatever session init set last.
        return daoSession.getDeviceDao();
    }

    public TaskDao getTaskDao() {
        return daoSession.getTaskDao();
    }

    public RecordDao getRecordDao() {
        return daoSession.getRecordDao();
    }
}
