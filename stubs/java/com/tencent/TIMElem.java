// Stands in for the Tencent IM SDK: one element of a message.
package com.tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class TIMElem {
    /** The wire form that the server stand-in relays. */
    abstract JSONObject toJson() throws JSONException;

    static TIMElem fromJson(JSONObject o) throws JSONException {
        switch (o.getString("type")) {
            case "text":
                return TIMTextElem.fromJson(o);
            case "sound":
                return TIMSoundElem.fromJson(o);
            case "image":
                return TIMImageElem.fromJson(o);
            default:
                return TIMCustomElem.fromJson(o);
        }
    }

    /** The bytes of a file (sound or picture) that travels with a message. */
    static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
