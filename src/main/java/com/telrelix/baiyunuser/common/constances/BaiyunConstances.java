/*
 * Phone-number pattern: matches exactly 11 digits whose first digit is 1.
 */
package com.telrelix.baiyunuser.common.constances;

public class BaiyunConstances {

    //手机号正则表达式
    public static final String REGEX_PHONE = "^1[0-9]{10}$";
}
