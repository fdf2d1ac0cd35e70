/*
 * BaseEntity subclass exposing a UserEntity and an integer audio_status as public fields.
 */
package com.jt.liaop.home.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;

public class HomeUserEntity extends BaseEntity {

    public UserEntity user;
    public int audio_status;

}
