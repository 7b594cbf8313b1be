package shared.app.lock.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The user's settings, kept in the app's SharedPreferences.
 */
public class SettingsManager {

    /**
     * A separate file from UserSession's, so settings and session data are stored apart.
     */
    private static final String SP_NAME = "sp_baiyun_settings";
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any context works; the application's is always used.
     */
    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAutoOpen(Context context) {
        return sp(context).getBoolean("auto_open", false);
    }

    public void setAutoOpen(Context context, boolean autoOpen) {
        sp(context).edit().putBoolean("auto_open", autoOpen).apply();
    }

    /** Signal threshold for auto-open, in dBm (-69 to -90). */
    public int getRssi(Context context) {
        // The default of -80 lies inside the stated range.
        return sp(context).getInt("rssi", -80);
    }

    public void setRssi(Context context, int rssi) {
        sp(context).edit().putInt("rssi", rssi).apply();
    }

    /** 1 the devices' UUIDs, 2 no filter, 3 the devices' MACs. */
    public int getScanType(Context context) {
        // The default is 1, filtering by the devices' UUIDs.
        return sp(context).getInt("scan_type", 1);
    }

    public void setScanType(Context context, int scanType) {
        sp(context).edit().putInt("scan_type", scanType).apply();
    }

    /** Whether the door list is ordered by the user's own positions. */
    public boolean isPriorityMode(Context context) {
        return sp(context).getBoolean("priority_mode", false);
    }

    public void setPriorityMode(Context context, boolean priorityMode) {
        sp(context).edit().putBoolean("priority_mode", priorityMode).apply();
    }

    public boolean shouldKeepAlive(Context context) {
        return sp(context).getBoolean("keep_alive", true);
    }

    /** How long the lock service may run, in seconds; 0 for no limit. */
    public int getTimeout(Context context) {
        return sp(context).getInt("timeout", 0);
    }

    /** Days a device may be used past its limit time. */
    public int getOverdueLimit(Context context) {
        // The default of 0 gives no extra days.
        return sp(context).getInt("overdue_limit", 0);
    }

    /** Days after an online login after which the face is asked for again. */
    public int getFaceLoginInterval(Context context) {
        // The default is 7 days.
        return sp(context).getInt("face_login_interval", 7);
    }

    public int getFaceLoginCount(Context context) {
        return sp(context).getInt("face_login_count", 0);
    }

    public void setFaceLoginCount(Context context, int count) {
        sp(context).edit().putInt("face_login_count", count).apply();
    }

    /**
     * Returns null when nothing is stored, including after storing null or an empty array.
     */
    public float[] getOfflineFeatures(Context context) {
        String text = sp(context).getString("offline_features", "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        float[] features = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A malformed part throws NumberFormatException.
            features[i] = Float.parseFloat(parts[i]);
        }
        return features;
    }

    public void setOfflineFeatures(Context context, float[] features) {
        StringBuilder sb = new StringBuilder();
        // Stored as Float.toString values joined by commas, e.g. {0.5, 1.0} becomes "0.5,1.0".
        for (int i = 0; features != null && i < features.length; i++) {
            sb.append(i == 0 ? "" : ",").append(features[i]);
        }
        sp(context).edit().putString("offline_features", sb.toString()).apply();
    }
}
