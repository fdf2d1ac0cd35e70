/*
 * Converts a Serializable value into a Gson JSON tree, writing dates as yyyyMMdd and naming each
 * field by JsonField, then SerializedName, then its own Java name. Each call of toJsonElement
 * builds a fresh Gson through createGson, so no Gson state is shared between calls.
 */
package com.jt.liaop.data.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DateOnlyGson {
    private static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * A Date field comes out as an eight-digit string of year, month and day, with no time part.
     */
    public JsonElement toJsonElement(Serializable value) {
        return createGson().toJsonTree(value);
    }

    private com.google.gson.Gson createGson() {
        // enableComplexMapKeySerialization makes maps with object keys serialize as arrays of
        // key-value pairs instead of using the key's toString.
        return new GsonBuilder().setDateFormat(DATE_PATTERN)
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    // The app's own annotation wins, then SerializedName, else the plain field name
                    @Override
                    public String translateName(Field field) {
                        JsonField annotation = field.getAnnotation(JsonField.class);
                        String s;
                        if (annotation == null) {
                            com.google.gson.annotations.SerializedName annotation1 = field.getAnnotation(com.google.gson.annotations.SerializedName.class);
                            s = annotation1 == null ? field.getName() : annotation1.value();
                        } else
                            s = annotation.value();

                        return s;
                    }
                }).enableComplexMapKeySerialization().setDateFormat(DATE_PATTERN).create();
    }

}
