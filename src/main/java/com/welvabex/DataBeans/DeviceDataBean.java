package com.welvabex.DataBeans;

/**
 * One device of the store.
 */
public class DeviceDataBean {
    private String id;
    private String code;
    private String name;
    private String deviceType;

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
