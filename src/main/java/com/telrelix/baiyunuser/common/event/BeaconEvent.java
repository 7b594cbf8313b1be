/*
 * Event object telling whether a Bluetooth beacon was entered or left; the no-argument constructor
 * leaves isIn false.
 */
package com.telrelix.baiyunuser.common.event;

//处理蓝牙信标事件
public class BeaconEvent {

    public boolean isIn() {
        return isIn;
    }

    public void setIn(boolean in) {
        isIn = in;
    }

    private boolean isIn;  //判断信标是进入还是退出
    public BeaconEvent(){

    }
    public BeaconEvent(boolean isIn){
        this.isIn = isIn;
    }
}
