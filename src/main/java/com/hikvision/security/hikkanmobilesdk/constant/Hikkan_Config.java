/*
 * Holds a global log switch that RetrofitServiceManager reads once, when it builds its client.
 */
package com.hikvision.security.hikkanmobilesdk.constant;

public class Hikkan_Config {
    /**
     * debug开关，默认为false
     */
    public static boolean showLog = false;
}
