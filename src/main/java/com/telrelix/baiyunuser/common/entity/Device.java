/*
 * Serializable record for a device: identifiers, Bluetooth values, camera, product, location,
 * validity and permission fields. It also holds rssi and isOpening, which the full constructor
 * never sets. equals and hashCode rest on the Bluetooth name and MAC number alone. isOverdue
 * checks the limit date string against a clock value the caller supplies.
 */
package com.telrelix.baiyunuser.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class Device implements Serializable {
    /**
     * A fixed ID keeps earlier serialized forms readable after compatible field changes. Changing
     * it makes Java reject them with InvalidClassException.
     */
    private static final long serialVersionUID = -2445211870958917574L;

    /**
     * Local table key, kept apart from the id string below. Neither takes part in equality.
     */
    private Long _id;//本地表id
    private String id;//id
    private String name;//别名
    private String code;//验证码
    private String bluetoothUUID;
    private String bluetoothName;//蓝牙Hex名称
    private String bluetoothMajor;
    private String bluetoothMinor;
    private String address;
    //蓝牙开门connect
    private boolean isOpening;
    //状态 0-启用 1-停用
    private Integer status;
    private String cameraNo;//摄像头
    private Integer cameraChanNum;//摄像头通道号
    //产品id
    private String productKey;//productKey
    //生产时间
    private String productTime;
    //第一次使用日期
    private String useTime;
    //纬度
    private String latitude;
    //经度
    private String longitude;
    //设备序列号--蓝牙地址
    private String macNum;
    //有限期限
    private String limitTime;
    private String sn;
    private String companyId;
    /**
     * Not set by the full constructor, so it starts at 0. Like isOpening, it is outside equals and
     * hashCode.
     */
    private int rssi;

    //权限相关
    private Integer position;//位置
    /**
     * Nullable. getInputAuto maps null to false, while getIsInputAuto returns it raw.
     */
    private Boolean isInputAuto;
    private Integer nfc;//租户密码开门权限管理//nfc 0-不可以3 可以使用

    public Device() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class check instead of instanceof, so a subclass instance never equals a
        // Device, even with the same field values.
        if (o == null || Device.class != o.getClass()) {
            return false;
        }
        Device device = (Device) o;
        // Two devices match when Bluetooth name and MAC number both match, with null matching
        // null. Keys and all other fields are ignored, so rows with different _id values can
        // compare equal.
        return Objects.equals(bluetoothName, device.bluetoothName) &&
                Objects.equals(macNum, device.macNum);
    }

    /**
     * Sets every field except isOpening and rssi, which keep false and 0.
     */
    public Device(Long _id, String id, String name, String code, String bluetoothUUID,
                  String bluetoothName, String bluetoothMajor, String bluetoothMinor, String address,
                  Integer status, String cameraNo, Integer cameraChanNum, String productKey,
                  String productTime, String useTime, String latitude, String longitude,
                  String macNum, String limitTime, String sn, String companyId, Integer position,
                  Boolean isInputAuto, Integer nfc) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.bluetoothUUID = bluetoothUUID;
        this.bluetoothName = bluetoothName;
        this.bluetoothMajor = bluetoothMajor;
        this.bluetoothMinor = bluetoothMinor;
        this.address = address;
        this.status = status;
        this.cameraNo = cameraNo;
        this.cameraChanNum = cameraChanNum;
        this.productKey = productKey;
        this.productTime = productTime;
        this.useTime = useTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.macNum = macNum;
        this.limitTime = limitTime;
        this.sn = sn;
        this.companyId = companyId;
        this.position = position;
        this.isInputAuto = isInputAuto;
        this.nfc = nfc;
    }

    public String getAddress() {
        return address;
    }

    public String getBluetoothMajor() {
        return bluetoothMajor;
    }

    public String getBluetoothMinor() {
        return bluetoothMinor;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getBluetoothUUID() {
        return bluetoothUUID;
    }

    public Integer getCameraChanNum() {
        return cameraChanNum;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getId() {
        return id;
    }

    /**
     * Null-safe view of the flag: an unset value reads as false, so this Boolean is never null.
     */
    public Boolean getInputAuto() {
        return isInputAuto == null ? false : isInputAuto;
    }

    public Boolean getIsInputAuto() {
        return this.isInputAuto;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMacNum() {
        return macNum;
    }

    public String getName() {
        return name;
    }

    public Integer getNfc() {
        return nfc;
    }

    public boolean isOpening() {
        return isOpening;
    }

    /**
     * Returns true once now passes the local midnight that starts the limit day. The string is
     * read as yyyy-MM-dd in the default time zone, and the gap is turned into days, where only the
     * sign matters. For example, noon on the limit day gives -0.5 and returns true, while exactly
     * midnight gives 0 and returns false. An empty or unparseable limit never counts as overdue.
     */
    public boolean isOverdue(long now) {
        String limitTime = this.getLimitTime();
        if (TextUtils.isEmpty(limitTime)) {
            return false;
        }
        // The default-locale date format is cast to SimpleDateFormat so applyPattern can replace
        // its pattern. A new instance is built on every call.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        try {
            simpleDateFormat.applyPattern("yyyy-MM-dd");
            // parse reads from the start of the string and ignores trailing text after the date.
            // Default leniency rolls values such as month 13 into the next year.
            Date d = simpleDateFormat.parse(limitTime);
            Date nowDate = new Date(now);
            double dayCount = (d.getTime() - nowDate.getTime()) / (24.0 * 3600 * 1000);
            if (dayCount < 0.0) {
                return true;
            }
        } catch (ParseException e) {
        }
        // Reached for a limit at or after now, and when parsing fails, because the caught
        // exception is dropped.
        return false;
    }

    /**
     * Hashes the same two fields that equals compares, so equal devices always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bluetoothName, macNum);
    }

    public Integer getPosition() {
        return position;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductTime() {
        return productTime;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSn() {
        return sn;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUseTime() {
        return useTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBluetoothMajor(String bluetoothMajor) {
        this.bluetoothMajor = bluetoothMajor;
    }

    public void setBluetoothMinor(String bluetoothMinor) {
        this.bluetoothMinor = bluetoothMinor;
    }

    /**
     * Bluetooth name and MAC number feed hashCode. Changing either of them while the device sits
     * in a HashSet or as a HashMap key leaves it unreachable under its new hash.
     */
    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setBluetoothUUID(String bluetoothUUID) {
        this.bluetoothUUID = bluetoothUUID;
    }

    public void setCameraChanNum(Integer cameraChanNum) {
        this.cameraChanNum = cameraChanNum;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the same field as setIsInputAuto. The two accessor pairs differ only in how their
     * getters treat null.
     */
    public void setInputAuto(Boolean inputAuto) {
        isInputAuto = inputAuto;
    }

    public void setIsInputAuto(Boolean isInputAuto) {
        this.isInputAuto = isInputAuto;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMacNum(String macNum) {
        this.macNum = macNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNfc(Integer nfc) {
        this.nfc = nfc;
    }

    /**
     * Outside equals, hashCode and the full constructor, so toggling it never changes the device's
     * identity.
     */
    public void setOpening(boolean opening) {
        isOpening = opening;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductTime(String productTime) {
        this.productTime = productTime;
    }

    /**
     * Can be updated freely while the device is in hash collections, since rssi takes no part in
     * equals or hashCode.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
