package lib.core.app.common.config;

public class TimeConstants {

    /** One hour: elapsed times are counted in these units. */
    public static final long TIME_UNIT = 60 * 60 * 1000L;
    /** Hours in a day: the face-login interval in days is scaled by this. */
    public static final long OFFLINE_INTERVAL = 24;
    public static final long MILLIS_PER_DAY = TIME_UNIT * OFFLINE_INTERVAL;
}
