// Stand-in for the app's backend: the start-up settings that /initial reports.
package com.jt.liaop.stub.server;

/** Start-up settings; tests may change any field before the app asks. */
public class Settings {
    public int review;// 1 = 审核模式
    public int liveLevel = 5;
    public int levelLow = 5;
    public int levelHigh = 20;
    public int reportInterval = 60;// 心跳间隔, 秒
    public String upgradeType = "0";// "1" = 强制升级
    public String version = "1.0";
    public int versionCode = 1;
    public String versionDesc = "";
    public String downloadUrl = "";
    public String startImage = "";
}
