/*
 * Each constant is a relative path with no leading slash, resolved against baseUrl, a mutable
 * static that must be set before any request is built.
 */
package shared.app.lock.common.config;

/**
 * Paths of the app's server, relative to baseUrl.
 */
public class ApiUrls {

    /** Set once at start from the setting server_url (BaiyunApplication). */
    public static String baseUrl;

    /**
     * The account paths cover login, session check and refresh, verification, logout,
     * registration, face comparison and the real-name check.
     */
    public static final String LOGIN = "account/login";
    public static final String ACCOUNT_CHECK = "account/check";
    public static final String ACCOUNT_REFRESH = "account/refresh";
    public static final String ACCOUNT_VERIFY = "account/verify";
    public static final String LOGOUT = "account/logout";
    public static final String REGISTER = "account/register";
    public static final String FACE_COMPARE = "account/faceCompare";
    public static final String CHECK_REAL_NAME = "account/checkRealName";
    public static final String DEVICE_LIST = "device/list";
    public static final String NEWS_LIST = "news/list";
    public static final String QUERY_TASKS = "task/list";
    public static final String UPLOAD_RECORDS = "record/upload";
    public static final String BIND_DEVICE = "task/report";
    public static final String FEEDBACK = "feedback/add";
}
