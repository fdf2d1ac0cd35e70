/*
 * Runtime field annotation giving the name a field takes in JSON; only the annotation itself is
 * declared here.
 */
package com.jt.liaop.data.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在 JSON 中的名字，优先于 SerializedName（见 JsonUtils 的命名策略）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String value();
}
