/*
 * Holds one public tag name, which stays null until assigned.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

public class TagEntity extends BaseEntity {
    public String tag_name;
}
