/*
 * Wraps a UserEntity with a signature, a picture list, a single picture, a new-user flag, a status
 * code and a praise count, and carries them between Android components as a Parcelable.
 * writeToParcel and CREATOR.parseInfo handle these seven values in the same order. The nested user
 * and picture are read back with their own class loaders. getUser() and getPictureInfo() create an
 * empty object when the field is null, so neither returns null. clone() copies this object and
 * then gives the copy its own clone of the user.
 */
package com.jt.liaop.data.model_new;

import android.os.Parcel;
import android.os.Parcelable;

import com.jt.liaop.core.base.placeholder.BaseBean;

import java.util.ArrayList;

public class UserInfo extends BaseBean implements Parcelable, Cloneable {
    private String sig;//标记
    private ArrayList<PictureInfo> pictures;
    private UserEntity user;//用户
    private boolean is_new;//是否新加入

    private PictureInfo pictureInfo;//图片信息
    private int id_status;//用户状态
    private int mPraiseCount = 0;// 打招呼赞数量

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sig);
        // A null list is written as a marker and read back as null by createTypedArrayList, so a
        // null list survives the round trip.
        dest.writeTypedList(this.pictures);
        dest.writeParcelable(this.user, flags);
        // The boolean goes as one byte, 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte((byte) (this.is_new ? 1 : 0));
        dest.writeParcelable(this.pictureInfo, flags);
        dest.writeInt(this.id_status);
        dest.writeInt(this.mPraiseCount);
    }

    public UserInfo() {
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return parseInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return newInfoArray(size);
        }

        public UserInfo parseInfo(Parcel in) {
            UserInfo info = new UserInfo();
            info.sig = in.readString();
            info.pictures = in.createTypedArrayList(PictureInfo.CREATOR);
            info.user = in.readParcelable(UserEntity.class.getClassLoader());
            info.is_new = in.readByte() != 0;
            info.pictureInfo = in.readParcelable(PictureInfo.class.getClassLoader());
            info.id_status = in.readInt();
            info.mPraiseCount = in.readInt();
            return info;
        }

        public UserInfo[] newInfoArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo(String uid) {
        // user has no initializer, so it is null here and a new entity is created before _uid is
        // set on it.
        if (user == null)
            user = new UserEntity();
        user.set_uid(uid);
    }

    public UserInfo(String uid, String nickName, String profilePic) {
        // Runs the uid constructor first so that user exists before nickname and logo are set on
        // it.
        this(uid);
        user.setNickname(nickName);
        user.setLogo(profilePic);
    }

    public UserInfo(UserEntity user) {
        // Stores the reference as given, including null; getUser() later replaces a null with a
        // new entity.
        this.user = user;
    }


    public ArrayList<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PictureInfo> pictures) {
        this.pictures = pictures;
    }

    public PictureInfo getPictureInfo() {
        if (pictureInfo == null)
            pictureInfo = new PictureInfo();
        return pictureInfo;
    }

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public UserEntity getUser() {
        if (user == null) {
            user = new UserEntity();
        }
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public int getIdStatus() {
        return id_status;
    }

    public void setIdStatus(int id_status) {
        this.id_status = id_status;
    }


    public enum LoginResult {
        SUCCESSS("success"), FAIL("fail");

        private String result;

        private LoginResult(String rs) {
            this.result = rs;
        }

        @Override
        public String toString() {
            // Yields the lowercase value, for example "success" for SUCCESSS.
            return this.result;
        }
    }

    public void setPraiseCount(int count) {
        mPraiseCount = count;
    }

    public int getPraiseCount() {
        return mPraiseCount;
    }


    public boolean isMan() {
        UserEntity user = getUser();
        return "男".equals(user.getGender());
    }

    @Override
    public Object clone() {
        UserInfo stu = null;
        try {
            stu = (UserInfo) super.clone();
            // Goes through getUser(), so a null user on the original is first replaced there with
            // a new entity. If UserEntity.clone() returns null, the copy's user is null, and other
            // fields stay as super.clone() produced them.
            stu.setUser((UserEntity) getUser().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }
}
