/*
 * Lazily created singleton that keeps one Account as a JSON string in a private SharedPreferences
 * file. The preferences object comes from the first Context passed to any method and is reused
 * afterwards. getAccount returns null when nothing is saved or after clearAccount, which writes an
 * empty string instead of removing the key.
 */
package com.telrelix.baiyunuser.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.telrelix.baiyunuser.common.entity.Account;

public class SpUtil {

    private static final String SP_NAME = "sp_baiyun";
    private static final String KEY_ACCOUNT = "key_account";
    private SharedPreferences sp;

    private SpUtil(){}

    /**
     * The JVM creates INSTANCE on the first getInstance call, once and thread-safely.
     */
    private static final class SpUtilHolder{
        static SpUtil INSTANCE = new SpUtil();
    }

    public static SpUtil getInstance() {
        return SpUtilHolder.INSTANCE;
    }

    private void createSp(Context context){
        // Later contexts are ignored once sp exists.
        if(sp == null){
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public void saveAccount(Context context, Account account) {
        createSp(context);
        // apply writes to disk in the background; the in-memory value is visible right away.
        sp.edit().putString(KEY_ACCOUNT, JSON.toJSONString(account)).apply();
    }

    public Account getAccount(Context context) {
        createSp(context);
        String accountStr = sp.getString(KEY_ACCOUNT, "");
        if(!accountStr.isEmpty()){
            return JSON.parseObject(accountStr, Account.class);
        }
        return null;
    }

    public void clearAccount(Context context) {
        createSp(context);
        sp.edit().putString(KEY_ACCOUNT, "").apply();
    }
}
