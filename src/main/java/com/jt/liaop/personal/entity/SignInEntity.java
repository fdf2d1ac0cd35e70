/*
 * Groups four OneDayEntity results, each with a sign-in flag, gold, experience, a consecutive-day
 * count and an int error code.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class SignInEntity extends BaseEntity {
    public OneDayEntity data;
    public OneDayEntity tomorrow_data;
    /**
     * error_code here is a whole OneDayEntity, while the int error_code sits inside OneDayEntity
     * itself.
     */
    public OneDayEntity error_code;
    public OneDayEntity super_data;

    public class OneDayEntity extends BaseEntity {
        public boolean is_sign_in;
        public int gold;
        public int experience;
        /**
         * 连续天数
         */
        public int continuous_date;
        public int error_code;
    }
}
