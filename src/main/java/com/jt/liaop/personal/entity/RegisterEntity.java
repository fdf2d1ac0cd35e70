/*
 * Holds a data entity with a phone, a birth date and a picture list whose items carry a gender int
 * and a picture URL string.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.placeholder.BaseBean;
import com.jt.liaop.core.base.entity.BaseEntity;

import java.util.List;

public class RegisterEntity extends BaseBean {
    public Entity data;

    /**
     * Both nested types are inner classes, so creating one needs an enclosing RegisterEntity
     * instance.
     */
    public class Entity extends BaseEntity {
        public String phone;
        public String birth_date;
        public List<HeadImageEntity> pictures;
    }

    public class HeadImageEntity extends BaseEntity {
        public int gender;
        public String picture_url;
    }
}
