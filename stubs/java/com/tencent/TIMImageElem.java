// Stands in for the Tencent IM SDK: a picture element; the picture file travels with the message.
package com.tencent;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    /** The picture file: the one to send, or the local copy of a received picture. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** 0 the original picture, 1 a compressed one; here the file travels as it is, with its level. */
    public void setLevel(int level) {
        this.level = level;
    }

    /** Read on the background thread that sends the message. */
    @Override
    JSONObject toJson() throws JSONException {
        try {
            return new JSONObject().put("type", "image").put("data", Base64.encodeToString(readFile(path), Base64.NO_WRAP))
                    .put("level", level);
        } catch (IOException e) {
            throw new JSONException("image file: " + e);
        }
    }

    /** A received picture is kept in a temporary file. */
    static TIMImageElem fromJson(JSONObject o) throws JSONException {
        TIMImageElem elem = new TIMImageElem();
        elem.level = o.optInt("level");
        try {
            File file = File.createTempFile("tim_image", null);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.decode(o.getString("data"), Base64.NO_WRAP));
            } finally {
                out.close();
            }
            elem.path = file.getPath();
        } catch (IOException e) {
            throw new JSONException("image file: " + e);
        }
        return elem;
    }
}
