/*
 * Gson model of the startup response: feature switches, server time, heartbeat interval and nested
 * version and splash image objects, read through getters only.
 */
package com.jt.liaop.data.model_new;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 启动初始化接口（INITIAL_URL）的返回：开关、服务器时间、心跳间隔、版本信息和启动图。
 */
public class AppInitialEntity {
    /**
     * switch is a Java keyword, so the field has another name and the JSON key is mapped with
     * SerializedName.
     */
    @SerializedName("switch")
    private SwitchInfo aSwitch;
    /**
     * Seconds, so it compares directly with System.currentTimeMillis() / 1000.
     */
    private long system_timestamp;//服务器时间（秒）
    private int report_interval;//心跳间隔（秒）
    private VersionInfo version_info;
    private StartImage start_image;

    public SwitchInfo getaSwitch() {
        return aSwitch;
    }

    public long getSystem_timestamp() {
        return system_timestamp;
    }

    public int getReport_interval() {
        return report_interval;
    }

    public VersionInfo getVersion_info() {
        return version_info;
    }

    public StartImage getStart_image() {
        return start_image;
    }

    /**
     * Switch values arrive as plain ints; only review has a documented meaning.
     */
    public static class SwitchInfo {
        private int review;//1 审核中
        private int live_level;
        private int level_low;
        private int level_high;

        public int getReview() {
            return review;
        }

        public int getLive_level() {
            return live_level;
        }

        public int getLevel_low() {
            return level_low;
        }

        public int getLevel_high() {
            return level_high;
        }
    }

    /**
     * 版本信息，放在 Intent 里传给主界面（"upgrade_info"）。
     */
    public static class VersionInfo implements Serializable {
        /**
         * FcMainActivity parses this string as an int; an empty value or 0 means no update prompt.
         */
        private String upgrade_type;//"1" 强制更新
        private String version;
        /**
         * Compared with the installed version code; only a larger number triggers the prompt.
         */
        private int version_code;
        private String desc;//更新说明
        private String download_url;

        public String getUpgrade_type() {
            return upgrade_type;
        }

        public String getVersion() {
            return version;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload_url() {
            return download_url;
        }
    }

    /**
     * Holds the splash image address.
     */
    public static class StartImage {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
