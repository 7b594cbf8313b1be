package core.app.base.common.util;

import android.content.Context;

import shared.app.lock.common.util.UserSession;

/**
 * The local side of a logout.
 */
public class AccountUtils {

    /** Forgets the logged-in user: account, token, user id, login time and time token. */
    public static void logout(Context context) {
        UserSession session = UserSession.getInstance();
        session.setAccount(null);
        session.setToken(null);
        session.setUserId(0L);
        session.setLoginTime(0L);
        session.setTimeToken(null);
    }
}
