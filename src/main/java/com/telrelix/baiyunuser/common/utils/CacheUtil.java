/*
 * Holds one Account in a static field for the process; getAccount returns null until setAccount
 * runs.
 */
package com.telrelix.baiyunuser.common.utils;

import com.telrelix.baiyunuser.common.entity.Account;

public class CacheUtil {

    private static Account cacheAccount;
    public static void setAccount(Account account){
        cacheAccount = account;
    }

    public static Account getAccount(){
        return cacheAccount;
    }
}
