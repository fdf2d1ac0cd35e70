/*
 * Maps the integer update code in JSON to an UpdateInfo.UpdateType; JsonUtils registers it, so
 * every UpdateType field is read through parseUpdateType.
 */
package com.jt.liaop.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jt.liaop.core.update.entity.UpdateInfo;

import java.lang.reflect.Type;

public class UpdateTypeDeserializer implements JsonDeserializer<UpdateInfo.UpdateType> {


    @Override
    public UpdateInfo.UpdateType deserialize(JsonElement json, Type
            typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseUpdateType(json, typeOfT, context);
    }


    public UpdateInfo.UpdateType parseUpdateType(JsonElement json, Type
            typeOfT, JsonDeserializationContext context) throws JsonParseException {
        UpdateInfo.UpdateType type;
        // Codes 0 to 3 map in turn to LatestVersion, Remind, Force and Silent. Any other integer,
        // such as 4 or -1, becomes Other rather than raising an error.
        switch (json.getAsInt()) {
            case 0:
                type = UpdateInfo.UpdateType.LatestVersion;
                break;
            case 1:
                type = UpdateInfo.UpdateType.Remind;
                break;
            case 2:
                type = UpdateInfo.UpdateType.Force;
                break;
            case 3:
                type = UpdateInfo.UpdateType.Silent;
                break;
            default:
                type = UpdateInfo.UpdateType.Other;
                break;
        }
        return type;

    }
}
