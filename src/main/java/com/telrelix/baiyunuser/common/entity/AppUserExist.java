/*
 * Holds the server's answer to whether an app user exists. The Boolean stays null when the field
 * is absent.
 */
package com.telrelix.baiyunuser.common.entity;

public class AppUserExist {

    /**
     * exist : true
     */
    public Boolean exist;
}
