/*
 * Push message payload that Gson fills from snake_case keys and that travels between Android
 * components as a Parcelable. writeToParcel and the protected Parcel constructor must keep the
 * same sequence of six values. CREATOR wires that constructor into Android's unparceling.
 */
package com.jt.liaop.data.model_new;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jt.liaop.core.base.placeholder.BaseBean;

/**
 * 推送实体
 *
 */
public class PushEntity extends BaseBean implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public int type;
    @SerializedName("picture_id")
    public String picture_id;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("audio_room_id")
    public String audio_room_id;


    @Override
    public String toString() {
        // The text lists title, content, type, picture_id and user_id; audio_room_id is not
        // included.
        return "PushEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", picture_id='" + picture_id + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }

    /**
     * Reads string, string, int, string, string, string, exactly as writeToParcel writes them; one
     * extra or missing read would shift every later field.
     */
    protected PushEntity(Parcel in) {
        title = in.readString();
        content = in.readString();
        type = in.readInt();
        picture_id = in.readString();
        user_id = in.readString();
        audio_room_id = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name; createFromParcel and newArray just forward to
     * the helper methods declared inside it.
     */
    public static final Creator<PushEntity> CREATOR = new Creator<PushEntity>() {
        public PushEntity readPushEntity(Parcel in) {
            return new PushEntity(in);
        }

        public PushEntity[] newPushEntityArray(int size) {
            return new PushEntity[size];
        }

        @Override
        public PushEntity createFromParcel(Parcel in) {
            return readPushEntity(in);
        }

        @Override
        public PushEntity[] newArray(int size) {
            return newPushEntityArray(size);
        }
    } ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeString(picture_id);
        dest.writeString(user_id);
        dest.writeString(audio_room_id);
    }
}
