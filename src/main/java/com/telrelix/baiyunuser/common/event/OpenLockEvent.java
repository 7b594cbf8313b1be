package com.telrelix.baiyunuser.common.event;

//开锁事件
public class OpenLockEvent {
}
