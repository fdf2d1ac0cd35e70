/*
 * Wraps a single user id string on top of BaseEntity.
 */
package com.jt.liaop.live.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class UserManageInfo extends BaseEntity {

    public String uid;

}
