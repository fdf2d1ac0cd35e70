/*
 * Parcelable call order made up of the user, an AudioRoom, a UserRoom, priced private pictures,
 * personal tags and a timestamp, where each nested type parcels its own fields. Every
 * writeToParcel and its matching Parcel constructor must list the fields in the same order and
 * with the same types, since a Parcel is read by position. AudioRoom's private is_video,
 * is_video_auth and video_price are not written to the parcel, so after a round trip they are 0.
 */
package com.jt.liaop.find.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.data.model_new.UserEntity;

import java.util.List;

public class AudioOrderEntity extends BaseEntity implements Parcelable {

    public UserEntity user;

    /*
     * 房间信息
     */
    public AudioRoom audioroom;
    /**
     * Room state for the call. Ten of its fields go into the parcel, in the order used by
     * writeToParcel, which is not the declaration order (join_id is written last).
     */
    public static class AudioRoom extends BaseEntity implements Parcelable {

        /*
         * 房间状态
         */
        public int status;

        public String user_id;

        public String join_id;

        /**
         * 房间开始时间
         */
        public String open_time;

        /**
         * 开始时间
         */
        public String start_time;

        public String listen_url;

        /*
         * 结束时间
         */
        public String end_time;

        public int now_price;

        public String id;

        /*
         * 当前累积消费
         */
        public int spend;

        /*
         * 是否支持视频通话
         */
        private int is_video;

        /**
         * is_video_auth has a getter but no setter in this class, so it can only be filled in by
         * something that writes the field directly.
         */
        public int getIs_video_auth() {
            return is_video_auth;
        }

        private int is_video_auth;

        private int video_price;

        public int getVideo_price() {
            return video_price;
        }

        public void setVideo_price(int video_price) {
            this.video_price = video_price;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order: status, user_id, open_time, start_time, listen_url, end_time,
            // now_price, id, spend, join_id. A field added to the class has to go into both this
            // list and the constructor at the same position.
            dest.writeInt(this.status);
            dest.writeString(this.user_id);
            dest.writeString(this.open_time);
            dest.writeString(this.start_time);
            dest.writeString(this.listen_url);
            dest.writeString(this.end_time);
            dest.writeInt(this.now_price);
            dest.writeString(this.id);
            dest.writeInt(this.spend);
            dest.writeString(this.join_id);
        }

        /**
         * This is the only constructor AudioRoom declares, and it reads in write order. Swapping
         * two String reads here would exchange their values without any error.
         */
        protected AudioRoom(Parcel in) {
            this.status = in.readInt();
            this.user_id = in.readString();
            this.open_time = in.readString();
            this.start_time = in.readString();
            this.listen_url = in.readString();
            this.end_time = in.readString();
            this.now_price = in.readInt();
            this.id = in.readString();
            this.spend = in.readInt();
            this.join_id = in.readString();
        }

        public static final Creator<AudioRoom> CREATOR = new Creator<AudioRoom>() {
            @Override
            public AudioRoom createFromParcel(Parcel source) {
                return new AudioRoom(source);
            }

            @Override
            public AudioRoom[] newArray(int size) {
                return new AudioRoom[size];
            }
        };
    }

    public UserRoom userroom;
    /**
     * Earnings and pricing for the room's user, parceled as ten values, one of which is the float
     * total_rate.
     */
    public static class UserRoom extends BaseEntity implements Parcelable {

        public int total_time;

        public String update_time;

        /*
         * 用户ID
         */
        public String user_id;

        public int total_amount;

        public float total_rate;

        public String id;

        /*
         * 当前累计收入
         */
        public int total_income;

        /*
         * 当前价格
         */
        public int now_price;

        /*
         * 收听地址
         */
        public String listen_url;

        public int url_duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.total_time);
            dest.writeString(this.update_time);
            dest.writeString(this.user_id);
            dest.writeInt(this.total_amount);
            // writeFloat pairs with readFloat in the constructor; an int call on either side would
            // misread total_rate and every field after it.
            dest.writeFloat(this.total_rate);
            dest.writeString(this.id);
            dest.writeInt(this.total_income);
            dest.writeInt(this.now_price);
            dest.writeString(this.listen_url);
            dest.writeInt(this.url_duration);
        }

        protected UserRoom(Parcel in) {
            this.total_time = in.readInt();
            this.update_time = in.readString();
            this.user_id = in.readString();
            this.total_amount = in.readInt();
            this.total_rate = in.readFloat();
            this.id = in.readString();
            this.total_income = in.readInt();
            this.now_price = in.readInt();
            this.listen_url = in.readString();
            this.url_duration = in.readInt();
        }

        public static final Parcelable.Creator<UserRoom> CREATOR = new Parcelable.Creator<UserRoom>() {
            @Override
            public UserRoom createFromParcel(Parcel source) {
                return new UserRoom(source);
            }

            @Override
            public UserRoom[] newArray(int size) {
                return new UserRoom[size];
            }
        };
    }

    /*
     * 用户个人标签
     */
    public List<String> personal_tags;

    /*
     * 私密照片
     */
    public List<PicSimpleEntity> private_picture;
    /**
     * Price and URL of one private picture. It keeps a public no-argument constructor next to the
     * Parcel one, and toString renders the object as JSON through JsonDao.
     */
    public static class PicSimpleEntity extends BaseEntity implements Parcelable {


        public int price;

        public String picture_url;

        public PicSimpleEntity() {
        }

        @Override
        public String toString(){
            return JsonDao.toJson(this);
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.price);
            dest.writeString(this.picture_url);
        }

        protected PicSimpleEntity(Parcel in) {
            this.price = in.readInt();
            this.picture_url = in.readString();
        }

        public static final Creator<PicSimpleEntity> CREATOR = new Creator<PicSimpleEntity>() {
            @Override
            public PicSimpleEntity createFromParcel(Parcel source) {
                return new PicSimpleEntity(source);
            }

            @Override
            public PicSimpleEntity[] newArray(int size) {
                return new PicSimpleEntity[size];
            }
        };
    }


    public long time_stamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the contents, which is why the
        // constructor hands a class loader to readParcelable. A null member is written as null and
        // read back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.audioroom, flags);
        dest.writeParcelable(this.userroom, flags);
        // writeTypedList writes the element count and then each item without its class name, so
        // the reader has to supply PicSimpleEntity.CREATOR. A null list is written as -1 and comes
        // back as null, as does a null tag list.
        dest.writeTypedList(this.private_picture);
        dest.writeStringList(this.personal_tags);
        dest.writeLong(this.time_stamp);
    }

    protected AudioOrderEntity(Parcel in) {
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.audioroom = in.readParcelable(AudioRoom.class.getClassLoader());
        this.userroom = in.readParcelable(UserRoom.class.getClassLoader());
        // createTypedArrayList and createStringArrayList build new ArrayLists, so the lists read
        // back are never the instances that were written.
        this.private_picture = in.createTypedArrayList(AudioOrderEntity.PicSimpleEntity.CREATOR);
        this.personal_tags = in.createStringArrayList();
        // time_stamp is written last and read last; anything added after it must keep the same
        // position on both sides.
        this.time_stamp = in.readLong();
    }

    public static final Parcelable.Creator<AudioOrderEntity> CREATOR = new Parcelable.Creator<AudioOrderEntity>() {
        @Override
        public AudioOrderEntity createFromParcel(Parcel source) {
            return new AudioOrderEntity(source);
        }

        @Override
        public AudioOrderEntity[] newArray(int size) {
            return new AudioOrderEntity[size];
        }
    };
}
