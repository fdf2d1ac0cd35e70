/*
 * Holds a boolean flag and one UserEntity, with no parceling or logic.
 */
package com.jt.liaop.find.audio.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;

public class AudioLastInfoEntity extends BaseEntity {

    public boolean is_open;

    public UserEntity data;
}
