/*
 * Holds a Code and Msg string pair and has no logic of its own.
 */
package com.telrelix.baiyunuser.common.entity;

public class EntryLogResponse {

    public String Code;
    public String Msg;

}
