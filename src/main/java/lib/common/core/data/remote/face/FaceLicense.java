package lib.common.core.data.remote.face;

/**
 * The face liveness engine's licence: its id and the licence file's name in the app's assets.
 */
public class FaceLicense {

    public static final String LICENSE_ID = "baiyunuser-face-android";
    public static final String LICENSE_FILE = "idl-license.face-android";
}
