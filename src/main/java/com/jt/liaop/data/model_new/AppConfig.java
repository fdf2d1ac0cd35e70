/*
 * Holds process-wide app settings and session values in static fields, so every caller reads and
 * writes one shared copy without creating an instance. Each value has a paired static getter and
 * setter. The public fields can also be assigned directly, which writes the same static field and
 * bypasses the setter. No method checks ranges or nulls, and none synchronizes, so a reader simply
 * sees whatever was stored last. String fields other than address and model stay null until set,
 * and numeric fields start at zero.
 */
package com.jt.liaop.data.model_new;

public class AppConfig {
    //版本号
    public static int versionCode;
    /**
     * Starts as an empty string rather than null, so getAddress() returns a non-null value before
     * any setAddress call; model is initialised the same way.
     */
    private static String address = "";
    private static double longitude;
    private static int pushStatus;
    /**
     * token, userId, deviceId and sessionKey are public, so they can be assigned directly as well
     * as through their setters, and both paths change the one shared value.
     */
    public static String token;
    public static String userId;
    public static String deviceId;
    public static String sessionKey;
    private static String lastError;
    private static double latitude;
    /**
     * Both screen sizes read 0 until a setter or a direct assignment stores a real value.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static String channel;// 渠道号
    // 网络类型
    private static int networkType;
    private static String model = "";// 手机型号


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        AppConfig.screenHeight = screenHeight;
    }

    public static void setScreenWidth(int screenWidth) {
        AppConfig.screenWidth = screenWidth;
    }

    // 获取token
    public static String getToken() {
        return token;
    }

    // 设置 token
    public static void setToken(String token) {
        AppConfig.token = token;
    }

    // 获取用户id
    public static String getUserId() {
        return userId;
    }

    // 设置用户ID
    public static void setUserId(String userId) {
        AppConfig.userId = userId;
    }

    // 获取设备号
    public static String getDeviceId() {
        return deviceId;
    }

    // 设置设备号
    public static void setDeviceId(String deviceId) {
        AppConfig.deviceId = deviceId;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(int networkType) {
        AppConfig.networkType = networkType;
    }

    public static int getPushStatus() {
        return pushStatus;
    }

    public static void setPushStatus(int pushStatus) {
        AppConfig.pushStatus = pushStatus;
    }

    public static String getLastError() {
        return lastError;
    }

    public static void setLastError(String lastError) {
        AppConfig.lastError = lastError;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        AppConfig.latitude = latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        AppConfig.longitude = longitude;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        AppConfig.address = address;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int versionCode) {
        AppConfig.versionCode = versionCode;
    }

    public static String getModel() {
        return model;
    }

    public static void setModel(String model) {
        AppConfig.model = model;
    }

    /**
     * Builds the text form by string concatenation, so a versionCode of 23 gives "23", and an
     * unset code gives "0".
     */
    public static String getVersionCodeText() {
        return "" + versionCode;
    }


    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AppConfig.channel = channel;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        AppConfig.sessionKey = sessionKey;
    }
}
