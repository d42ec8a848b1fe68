/*
 * Address of one scale; execMtscaleeth takes a list, but an empty list fails with "one ip address
 * limit".
 */
package com.bririren.epbdeviceeth.bean;

public class IpInfo {

    private String deviceId;
    private String deviceName;
    private String ipAddress;
    private String port;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
