/*
 * Parcelable summary of an ended call: its length in seconds, experience values, price, spend and
 * one string id. writeToParcel and the Parcel constructor handle the same seven values in the same
 * order, with new_id fifth, because a Parcel is read back strictly in sequence. CREATOR is what
 * Android calls to rebuild the object.
 */
package com.jt.liaop.find.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jt.liaop.core.base.entity.BaseEntity;

public class AudioEndEntity extends BaseEntity implements Parcelable {

    public int seconds;

    public int join_exp;

    public int user_exp;

    public int price;

    public String new_id;

    public int spend;

    public int spend_exp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seconds);
        dest.writeInt(this.join_exp);
        dest.writeInt(this.user_exp);
        dest.writeInt(this.price);
        // writeString accepts null, so a null new_id comes back as null from readString.
        dest.writeString(this.new_id);
        dest.writeInt(this.spend);
        dest.writeInt(this.spend_exp);
    }

    /**
     * Each read here must match the type and position of its write above; swapping two int reads
     * would quietly exchange their values instead of failing.
     */
    protected AudioEndEntity(Parcel in) {
        this.seconds = in.readInt();
        this.join_exp = in.readInt();
        this.user_exp = in.readInt();
        this.price = in.readInt();
        this.new_id = in.readString();
        this.spend = in.readInt();
        this.spend_exp = in.readInt();
    }

    public static final Parcelable.Creator<AudioEndEntity> CREATOR = new Parcelable.Creator<AudioEndEntity>() {
        @Override
        public AudioEndEntity createFromParcel(Parcel source) {
            return new AudioEndEntity(source);
        }

        @Override
        public AudioEndEntity[] newArray(int size) {
            return new AudioEndEntity[size];
        }
    };
}
