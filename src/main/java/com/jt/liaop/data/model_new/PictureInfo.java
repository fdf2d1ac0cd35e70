/*
 * Pairs a picture URL with a gender tag. Gson fills it from the gender and picture_url keys, and
 * Android can pass it between components as a Parcelable. writeToParcel and the CREATOR's
 * readPictureInfo share a fixed field order.
 */
package com.jt.liaop.data.model_new;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PictureInfo implements Parcelable {
    @SerializedName("gender")
    private String gender;
    @SerializedName("picture_url")
    private String pictureUrl;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: readPictureInfo reads gender and then pictureUrl, so swapping these
        // writes would swap the two values on the reading side.
        dest.writeString(this.gender);
        dest.writeString(this.pictureUrl);
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances; it uses the implicit no-arg
     * constructor and sets the private fields directly.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        public PictureInfo readPictureInfo(Parcel in) {
            PictureInfo info=new PictureInfo();
            info.gender=in.readString();
            info.pictureUrl=in.readString();
            return info;
        }

        public PictureInfo[] newPictureInfoArray(int size) {
            return new PictureInfo[size];
        }


        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return readPictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return newPictureInfoArray(size);
        }
    } ;
}
