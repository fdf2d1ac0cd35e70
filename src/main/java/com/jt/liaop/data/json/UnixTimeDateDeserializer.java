/*
 * Gson reader that turns a JSON number of Unix seconds into a Date; deserialize forwards to
 * parseDate, and JsonUtils registers it for every Date field it reads.
 */
package com.jt.liaop.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class UnixTimeDateDeserializer implements JsonDeserializer<Date> {


    @Override
    public Date deserialize(JsonElement json, Type
            typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }


    // The value is a Unix timestamp in seconds
    public Date parseDate(JsonElement json, Type
            typeOfT, JsonDeserializationContext context) throws JsonParseException {
        long unixTime = json.getAsLong();
        // Date takes milliseconds, so the seconds are scaled by 1000: a value of 90 becomes 90000
        // ms.
        return new Date(unixTime * 1000);
    }
}
