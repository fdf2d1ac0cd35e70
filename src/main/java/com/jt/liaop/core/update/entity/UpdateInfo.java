package com.jt.liaop.core.update.entity;

/**
 * 版本更新信息。
 */
public class UpdateInfo {

    /**
     * 更新方式，服务端数字 0~3 由 UpdateTypeDeserializer 转换，其它值为 Other。
     */
    public enum UpdateType {
        /**
         * Other is the fallback for any server number that is not recognised.
         */
        LatestVersion, Remind, Force, Silent, Other
    }
}
