/*
 * Builds the Gson used to read JSON into app objects; every static helper makes a fresh Gson
 * through createGson and parses a string or JSON tree with it. That Gson resolves field names by
 * JsonField, then SerializedName, then the Java name. It also turns integer codes into
 * UpdateInfo.UpdateType values and Unix-second numbers into Date objects.
 */
package com.jt.liaop.data.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.jt.liaop.core.update.entity.UpdateInfo;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.LinkedHashMap;

public final class JsonUtils {
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";

    /**
     * The raw LinkedHashMap keeps the JSON object's keys in document order.
     */
    public static LinkedHashMap toLinkedHashMap(JsonElement jsonElement) {
        return createGson().fromJson(jsonElement, LinkedHashMap.class);
    }

    public static <T> T fromJsonElement(JsonElement jsonElement, Class<T> classOfT) {
        return createGson().fromJson(jsonElement, classOfT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return createGson().fromJson(json, classOfT);
    }

    /**
     * The Date adapter registered here only changes reading; when this Gson writes a Date, it
     * still uses the yyyyMMddHHmmss pattern from setDateFormat.
     */
    public static com.google.gson.Gson createGson() {

        return new GsonBuilder().setFieldNamingStrategy(
                new FieldNamingStrategy() {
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
                }).registerTypeAdapter(UpdateInfo.UpdateType.class, new UpdateTypeDeserializer())
                .registerTypeAdapter(Date.class, new UnixTimeDateDeserializer())
                .setDateFormat(DATE_PATTERN)
                .enableComplexMapKeySerialization().create();
    }
}
