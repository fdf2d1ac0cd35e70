/*
 * Entity carrying only a description string beyond its base fields.
 */
package com.jt.liaop.message.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class SellAccountEntity extends BaseEntity {
    public String desc;
}
