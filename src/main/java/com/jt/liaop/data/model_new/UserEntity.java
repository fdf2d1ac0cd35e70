/*
 * Models one user's profile, balances and flags as a mutable bean that can travel between Android
 * components as a Parcelable or be stored through Java serialization. writeToParcel and
 * CREATOR.parseEntity must handle fields in exactly the same order and types, because a Parcel
 * carries no field names. The write side reads fields directly, while the read side mostly calls
 * setters. Several fields, such as charm_value, is_admin and disturb_mode, are not in that
 * sequence, so a parceled copy gets their Java defaults. equals and hashCode depend only on _uid,
 * and isMan() and isFollowed() derive booleans from string fields.
 */
package com.jt.liaop.data.model_new;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jt.liaop.core.base.placeholder.BaseBean;

import java.io.Serializable;
import java.util.Date;

public class UserEntity extends BaseBean implements Parcelable, Serializable, Cloneable {
    /**
     * Serialized instances are checked against this value when read back, so changing it makes
     * previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2073468697488615844L;
    private long diamond;// 用户钻石
    private String uid;//标识用户的uid
    private String poster;
    private String cost;
    private String logo;
    private String logo_big;
    private long ticket;//放电量
    private String nickname;
    private long contribute_experience;
    private long identity;
    private String desc;//签名
    private long contribute_ticket;
    private String city;
    private String gender;//性别
    private Date created_at;//注册日期
    private long experience;//经验值
    private String _uid;//登陆的id
    /**
     * Holds the raw follow state string that isFollowed() compares with the value of
     * FollowEnum.FOLLOW.
     */
    private String is_followed;//关注情况
    private String total_ticket;//充值总量
    private String followee_count;//关注的人数
    private String follower_count;//粉丝总数
    private String cover;// 主页封面图

    private int hasPraised;//是否点赞了
    private int is_admin;//是否管理员
    private int is_block_speak;//是否被禁言
    /**
     * Carried through the parcel as 0 or 1 and assigned only in parseEntity; isMan() reads gender
     * instead of this field, and no setter writes it.
     */
    private boolean isMan;//是否是男性
    private int user_type;// 用户类型
    /**
     * Read only through is_bot(), and this class has no setter for it, so outside field-based
     * population it stays 0.
     */
    private int is_bot;//非0即机器人

    private String birth_date; // 出生日期
    private String constellation;//星座
    private int age;//年龄
    private String emotional;// 情感状态
    private String occupation;// 职业
    private String blood_type;// 血型
    private String phone;// 手机号码
    private String audio_room_id;// 房间号

    private int disturb_mode;// 消息免打扰
    private int bottle_switch;// 漂流瓶消息接收开关


    /**
     * These four price and income counters are int, unlike the long balances above, so each holds
     * at most Integer.MAX_VALUE.
     */
    private int now_price;// 现在的当前价格
    private int total_time;// 总时长
    private int total_amount;// 总币价
    private int total_income;// 总收益

    /**
     * Written by setUrl(int); the listen address itself lives in listen_url with its own setter.
     */
    private int url_duration;
    private String listen_url;
    private int picture_count;// 图片数量

    private long charm_value; // 魅力值
    private int video_price;
    private int is_video_auth;// 视频是否已认证

    public int getIs_video_auth() {
        return is_video_auth;
    }

    public void setIs_video_auth(int is_video_auth) {
        this.is_video_auth = is_video_auth;
    }

    public void setDisturb_mode(int disturb_mode) {
        this.disturb_mode = disturb_mode;
    }

    public int getBottle_switch() {
        return bottle_switch;
    }

    public void setBottle_switch(int bottle_switch) {
        this.bottle_switch = bottle_switch;
    }

    public int getDisturb_mode() {
        return disturb_mode;
    }

    public int getVideo_price() {
        return video_price;
    }

    public long getCharm_value() {
        return charm_value;
    }

    public void setCharm_value(long charm_value) {
        this.charm_value = charm_value;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public Object clone() {
        UserEntity user = null;
        try {
            user = (UserEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * @return 关注的人数
     */
    public String getFolloweeCount() {
        return followee_count;
    }

    /**
     * @param followeeCount 关注的人数
     */
    public void setFolloweeCount(String followeeCount) {
        this.followee_count = followeeCount;
    }

    /**
     * @return 粉丝数
     */
    public String getFollowerCount() {
        return follower_count;
    }

    /**
     * @param followerCount 粉丝数
     */
    public void setFollowerCount(String followerCount) {
        this.follower_count = followerCount;
    }

    /**
     * @return 充值数
     */
    public String getTotal_ticket() {
        return total_ticket;
    }

    /**
     * @param total_ticket the total_ticket to set
     */
    public void setTotal_ticket(String total_ticket) {
        this.total_ticket = total_ticket;
    }

    /**
     * True only when is_followed is exactly "1"; null, "0" or any other string gives false.
     */
    public boolean isFollowed() {
        return
                FollowEnum.FOLLOW.getValue().equals(is_followed);
    }

    /**
     * is followed
     *
     * @param is_followed 关注状态，见 FollowEnum
     */
    public void setIsFollowed(String is_followed) {
        this.is_followed = is_followed;
    }

    /**
     * @return the diamond 钻石
     */
    public long getDiamond() {
        return diamond;
    }

    /**
     * @param diamond the diamond to set 钻石
     */
    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    /**
     * @return the uid 标识用户的uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid the uid to set 标识用户的uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return the poster
     */
    public String getPoster() {
        return poster;
    }

    /**
     * @param poster the poster to set
     */
    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * @return the cost 费用
     */
    public String getCost() {
        return cost;
    }

    /**
     * @param cost the cost to set 费用
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * @return the logo 头像
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @param logo the logo to set 头像
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }


    /**
     * @return the ticket 放电量
     */
    public long getTicket() {
        return ticket;
    }

    /**
     * @param ticket the ticket to set 放电量
     */
    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    /**
     * @return the nickname 昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the contribute_experience 贡献的经验值
     */
    public long getContribute_experience() {
        return contribute_experience;
    }

    /**
     * @param contribute_experience the contribute_experience to set 贡献的经验值
     */
    public void setContribute_experience(long contribute_experience) {
        this.contribute_experience = contribute_experience;
    }

    /**
     * @return the identity 用户身份
     */
    public long getIdentity() {
        return identity;
    }

    /**
     * @param identity the identity to set 用户身份
     */
    public void setIdentity(long identity) {
        this.identity = identity;
    }

    /**
     * @return the desc 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set 描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return the contribute_ticket 贡献的票数
     */
    public long getContribute_ticket() {
        return contribute_ticket;
    }

    /**
     * @param contribute_ticket the contribute_ticket to set 贡献的票数
     */
    public void setContribute_ticket(long contribute_ticket) {
        this.contribute_ticket = contribute_ticket;
    }

    /**
     * @return the city 城市
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city the city to set 城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the gender 性别
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return the created_at 创建时间
     */
    public Date getCreated_at() {
        return created_at;
    }

    /**
     * @param created_at the created_at to set
     */
    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * @return the experience 经验值
     */
    public long getExperience() {
        return experience;
    }

    /**
     * @param experience the experience to set 用户经验值
     */
    public void setExperience(long experience) {
        this.experience = experience;
    }

    /**
     * uid/_uid 登陆的id
     *
     * @return the _uid
     */
    public String get_uid() {
        return _uid;
    }

    /**
     * uid/_uid 登陆的id
     *
     * @param _uid the _uid to set
     */
    public void set_uid(String _uid) {
        this._uid = _uid;
    }


    /**
     * gender 是否男性
     *
     * @return 是否男性
     */
    public boolean isMan() {
        // Any gender other than the exact string written by setSexIsMan(true), including null,
        // gives false.
        return "男".equals(gender);
    }

    /**
     * 按是否男性设置 gender
     *
     * @param isman 是否男性
     */
    public void setSexIsMan(boolean isman) {
        // Replaces gender with one of two fixed strings, so any gender value received earlier in
        // another form is overwritten.
        gender = isman ? "男" : "女";
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }


    public int getIs_block_speak() {
        return is_block_speak;
    }

    public void setIs_block_speak(int is_block_speak) {
        this.is_block_speak = is_block_speak;
    }

    public String getLogo_big() {
        return logo_big;
    }

    public void setLogo_big(String logo_big) {
        this.logo_big = logo_big;
    }


    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }


    /**
     * Supplies the string values stored in is_followed; comparisons go through getValue(), not
     * through the enum constant.
     */
    public enum FollowEnum {
        FOLLOW("1"),//关注
        UNFOLLOW("0");//未关注

        String value;

        private FollowEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public boolean isSuper() {
        // True only when user_type equals this fixed constant; user_type is otherwise only
        // settable, with no getter here.
        return (user_type == 724882775);
    }


    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }


    /**
     * Example: an is_bot of 2 or -1 returns true, and 0 returns false.
     */
    public boolean is_bot() {
        return is_bot != 0;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setEmotional(String emotional) {
        this.emotional = emotional;
    }

    public String getEmotional() {
        return emotional;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public int getPicture_count() {
        return picture_count;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stores its argument in url_duration, matching what the parcel writes and reads for that
     * field.
     */
    public void setUrl(int url_duration) {
        this.url_duration = url_duration;
    }

    public int getUrl_duration() {
        return url_duration;
    }

    public String getListen_url() {
        return listen_url;
    }

    public void setListen_url(String listen_url) {
        this.listen_url = listen_url;
    }

    public int getNow_price() {
        return now_price;
    }

    public void setNow_price(int now_price) {
        this.now_price = now_price;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public int getTotal_income() {
        return total_income;
    }

    public void setTotal_income(int total_income) {
        this.total_income = total_income;
    }

    public String getAudio_room_id() {
        return audio_room_id;
    }

    public void setAudio_room_id(String audio_room_id) {
        this.audio_room_id = audio_room_id;
    }

    /**
     * Rebuilds entities from a Parcel, delegating both creator methods to the helper methods
     * below.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return parseEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        /**
         * 按 writeToParcel 的顺序读回数据
         *
         * @param in
         */
        public UserEntity parseEntity(Parcel in) {
            // Starts from a fresh entity, so any field not read below keeps its default of 0,
            // false or null.
            UserEntity entity = new UserEntity();
            entity.setDiamond(in.readLong());
            entity.setUid(in.readString());
            entity.setPoster(in.readString());
            entity.setCover(in.readString());
            entity.setCost(in.readString());
            entity.setLogo(in.readString());
            entity.setLogo_big(in.readString());
            entity.setTicket(in.readLong());
            entity.setNickname(in.readString());
            entity.setContribute_experience(in.readLong());
            entity.setIdentity(in.readLong());
            entity.setDesc(in.readString());
            entity.setContribute_ticket(in.readLong());
            entity.setCity(in.readString());
            entity.setGender(in.readString());
            // created_at travels as a serialized Date. A null date is written as null and read
            // back as null.
            entity.setCreated_at((Date) in.readSerializable());
            entity.setExperience(in.readLong());
            entity.set_uid(in.readString());
            entity.setIsFollowed(in.readString());
            entity.setTotal_ticket(in.readString());
            entity.setFolloweeCount(in.readString());
            entity.setFollowerCount(in.readString());
            // Assigns the field directly because it has no setter; the int 1 maps to true and any
            // other value maps to false.
            entity.isMan = in.readInt() == 1;
            entity.setUser_type(in.readInt());
            entity.setBirth_date(in.readString());
            entity.setConstellation(in.readString());
            entity.setAge(in.readInt());
            entity.setEmotional(in.readString());
            entity.setOccupation(in.readString());
            entity.setBlood_type(in.readString());
            // picture_count has no setter, so it is assigned directly, and the three total_ fields
            // below are assigned directly too, with the same effect as their setters.
            entity.picture_count = (in.readInt());
            entity.setPhone(in.readString());
            // Fills url_duration, pairing with writeInt(url_duration) on the write side.
            entity.setUrl(in.readInt());
            entity.total_amount = (in.readInt());
            entity.total_income = (in.readInt());
            entity.total_time = (in.readInt());
            entity.setNow_price(in.readInt());
            entity.setAudio_room_id(in.readString());
            return entity;
        }

        // Backs newArray; the elements of the returned array start as null.
        public UserEntity[] newEntityArray(int size) {
            return new UserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up one-for-one with a read in parseEntity. Inserting, removing or
        // reordering a line on only one side shifts every later field, for example making a long
        // be read as a String.
        dest.writeLong(diamond);
        dest.writeString(uid);
        dest.writeString(poster);
        dest.writeString(cover);
        dest.writeString(cost);
        dest.writeString(logo);
        dest.writeString(logo_big);
        dest.writeLong(ticket);
        dest.writeString(nickname);
        dest.writeLong(contribute_experience);
        dest.writeLong(identity);
        dest.writeString(desc);
        dest.writeLong(contribute_ticket);
        dest.writeString(city);
        dest.writeString(gender);
        // Written as a serializable so that a null date can be written too.
        dest.writeSerializable(created_at);
        dest.writeLong(experience);
        dest.writeString(_uid);
        dest.writeString(is_followed);
        dest.writeString(total_ticket);
        dest.writeString(followee_count);
        dest.writeString(follower_count);
        // The boolean travels as an int, 1 for true and 0 for false, matching the == 1 test on the
        // read side.
        dest.writeInt(isMan ? 1 : 0);
        dest.writeInt(user_type);
        dest.writeString(birth_date);
        dest.writeString(constellation);
        dest.writeInt(age);
        dest.writeString(emotional);
        dest.writeString(occupation);
        dest.writeString(blood_type);
        dest.writeInt(picture_count);
        dest.writeString(phone);
        dest.writeInt(url_duration);
        dest.writeInt(total_amount);
        dest.writeInt(total_income);
        dest.writeInt(total_time);
        dest.writeInt(now_price);
        // Fields absent from this sequence, such as listen_url, video_price and is_video_auth, do
        // not survive parceling and come back at their defaults.
        dest.writeString(audio_room_id);


    }

    /**
     * 两个对象的 _uid 相同且不为空时相等
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on _uid, not on uid. An entity with a null or empty _uid is
        // equal only to itself.
        if (o == this) {
            return true;
        }
        // Example: two entities whose _uid is "42" are equal even if their uid and nickname
        // differ, but if this entity's _uid is "42" and the other's is null, the result is false.
        if (o instanceof UserEntity && !TextUtils.isEmpty(get_uid())) {
            return get_uid().equals(((UserEntity) o).get_uid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal entities share a non-empty _uid and therefore its hash, while an entity with no
        // _uid uses its identity hash, because it is equal only to itself. Changing _uid after
        // placing the entity in a hash-based collection changes its hash, so a lookup may no
        // longer find it.
        return TextUtils.isEmpty(_uid) ? System.identityHashCode(this) : _uid.hashCode();
    }
}
