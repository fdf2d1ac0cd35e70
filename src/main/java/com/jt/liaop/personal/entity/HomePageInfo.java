/*
 * Holds one home-page response as a tree of plain data beans: a String status, a banner list, and
 * three entry lists (hot, video, audio). Each entry pairs a room bean, a user bean, a tag list and
 * an int time_stamp. No method here validates, copies, converts or computes anything, so whatever
 * a setter receives, null included, is exactly what the matching getter returns. The three entry
 * kinds share one field layout but use separate nested types, so a room or user from one list can
 * only move into another list by copying field by field. Reference fields read null and int fields
 * read 0 until they are set.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.bean.BaseBean;

import java.util.List;

/**
 * Home page payload: banners plus the hot, video and audio room lists.
 */
public class HomePageInfo extends BaseBean{

    /**
     * A String here, while each room bean's status is an int, so the two cannot be compared
     * without converting one of them. The setter accepts any text, null included.
     */
    private String status;
    /**
     * Backing field for getBanner and setBanner. Java Beans introspection names the property from
     * those accessors, which gives banner, while binding by field name sees banners. Anything that
     * fills or writes this class by name must use the form its mapper relies on.
     */
    private List<BannerBean> banners;
    /**
     * Stays null until setHot_list runs, and null is distinct from an empty list, so a loop over
     * getHot_list() needs a null check first.
     */
    private List<HotListBean> hot_list;
    /**
     * Entries are VideoListBean, whose room and user are typed AudioroomBeanX and UserBeanX rather
     * than the hot list's AudioroomBean and UserBean.
     */
    private List<VideoListBean> video_list;
    /**
     * Entries are AudioListBean, which carries AudioroomBeanXX and UserBeanXX. The list keeps
     * exactly the order the setter was given.
     */
    private List<AudioListBean> audio_list;

    public String getStatus() {
        return status;
    }

    /**
     * No check is made, and each call replaces the previous value outright.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this bean's banners.
     */
    public List<BannerBean> getBanner() {
        return banners;
    }

    /**
     * Stores the caller's list by reference with no null check, so later changes the caller makes
     * to that list show through getBanner.
     */
    public void setBanner(List<BannerBean> banners) {
        this.banners = banners;
    }

    /**
     * The accessor name mirrors the field, so bean introspection yields the property name
     * hot_list, the same as the field.
     */
    public List<HotListBean> getHot_list() {
        return hot_list;
    }

    /**
     * Replaces the whole list, since no method adds a single entry. Callers build the list first
     * and then pass it in.
     */
    public void setHot_list(List<HotListBean> hot_list) {
        this.hot_list = hot_list;
    }

    /**
     * Returns the live list, so sorting the result in place also reorders this bean's video
     * entries.
     */
    public List<VideoListBean> getVideo_list() {
        return video_list;
    }

    /**
     * Passing null returns the list to its unset state, which is the same as a freshly built bean.
     */
    public void setVideo_list(List<VideoListBean> video_list) {
        this.video_list = video_list;
    }

    /**
     * Follows the same contract as the other list getters: it returns the stored reference,
     * possibly null, never a copy.
     */
    public List<AudioListBean> getAudio_list() {
        return audio_list;
    }

    /**
     * If one list is shared between two HomePageInfo objects, both see every later change to it.
     */
    public void setAudio_list(List<AudioListBean> audio_list) {
        this.audio_list = audio_list;
    }

    /**
     * One banner entry: three Strings plus two ints, adv_type and seq. Nothing here sorts by seq
     * or branches on adv_type, so any ordering or dispatch is left to callers.
     */
    public static class BannerBean extends BaseBean{

        /**
         * Free text carried alongside adv_type. This class neither parses it nor checks it against
         * the type.
         */
        private String adv_info;
        /**
         * Held as a plain String. No URL or path parsing happens here, so malformed text is kept
         * unchanged.
         */
        private String image;
        /**
         * An int with no range check. A bean that was never given a value reads 0, so a stored 0
         * and a missing value look the same.
         */
        private int adv_type;
        /**
         * Only stored. The banners list keeps the order it was given in, regardless of seq. For
         * example, banners with seq 2 and 1, passed in that order, stay in that order unless a
         * caller sorts them.
         */
        private int seq;
        private String title;

        public String getAdv_info() {
            return adv_info;
        }

        public void setAdv_info(String adv_info) {
            this.adv_info = adv_info;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getAdv_type() {
            return adv_type;
        }

        /**
         * Any int, negative ones included, is stored. Code that switches on this value needs its
         * own default branch for values it does not know.
         */
        public void setAdv_type(int adv_type) {
            this.adv_type = adv_type;
        }

        public int getSeq() {
            return seq;
        }

        /**
         * Changing seq does not move the banner within its list; only a caller that re-sorts the
         * list would reflect it.
         */
        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One hot-list entry, bundling a room, a user, a tag list and an int time_stamp. Both nested
     * objects are independent references, and either may be null.
     */
    public static class HotListBean extends BaseBean{

        /**
         * Stored as a 32-bit int, so it holds only values in int's range. A missing value reads 0.
         */
        private int time_stamp;
        /**
         * May be null when no room was set. Reading its fields without a check then throws
         * NullPointerException.
         */
        private AudioroomBean audioroom;
        /**
         * Set separately from audioroom, so an entry can hold a user with no room or a room with
         * no user.
         */
        private UserBean user;
        /**
         * The wildcard element type means elements read back as Object, and through this reference
         * the compiler allows adding only null.
         */
        private List<?> personal_tags;

        public int getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(int time_stamp) {
            this.time_stamp = time_stamp;
        }

        public AudioroomBean getAudioroom() {
            return audioroom;
        }

        public void setAudioroom(AudioroomBean audioroom) {
            this.audioroom = audioroom;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Returns the stored List<?>. Each element must be cast to whatever type the tags actually
         * hold, and the list is not copied.
         */
        public List<?> getPersonal_tags() {
            return personal_tags;
        }

        /**
         * Accepts a list of any element type, for example a List<String> or a List<Integer>,
         * because List<?> matches both.
         */
        public void setPersonal_tags(List<?> personal_tags) {
            this.personal_tags = personal_tags;
        }

        /**
         * Room record: int status and time fields, String id and join_id, an int user_id, int
         * flags and a String listen_url. The setters enforce no relation among these values.
         */
        public static class AudioroomBean extends BaseBean{

            /**
             * An int code. This bean neither restricts it nor gives names to its values.
             */
            private int status;
            /**
             * An int, while id and join_id are Strings, so matching these identifiers against each
             * other needs a conversion.
             */
            private int user_id;
            /**
             * open_time, start_time and end_time are independent ints. No order among them is
             * enforced, so a bean whose end_time is below its start_time is stored unchanged.
             */
            private int open_time;
            private int is_video;
            private int start_time;
            /**
             * report_user and report_join are plain ints stored as received. Nothing here
             * increments or resets them.
             */
            private int report_user;
            private int end_time;
            /**
             * A whole-number int with no sign check, so no fractional part can be held.
             */
            private int now_price;
            /**
             * A String id, so leading zeros or non-digit characters survive as given. It is null
             * until set.
             */
            private String id;
            /**
             * Not derived from now_price or from any time field; each is set on its own.
             */
            private int spend;
            /**
             * Stored as an int rather than a boolean, so this bean does not limit it to two
             * values. How it is read is up to callers.
             */
            private int is_video_auth;
            /**
             * Kept as raw text and not parsed or checked here.
             */
            private String listen_url;
            private int report_join;
            /**
             * A String, like id. No link between join_id and id is kept by this class.
             */
            private String join_id;

            public int getStatus() {
                return status;
            }

            /**
             * Accepts any int. No set of allowed status values is enforced here.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public int getUser_id() {
                return user_id;
            }

            /**
             * Accepts any int, including 0, which is also what a bean reads when user_id was never
             * set.
             */
            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getOpen_time() {
                return open_time;
            }

            public void setOpen_time(int open_time) {
                this.open_time = open_time;
            }

            public int getIs_video() {
                return is_video;
            }

            public void setIs_video(int is_video) {
                this.is_video = is_video;
            }

            public int getStart_time() {
                return start_time;
            }

            /**
             * Does not touch end_time, so keeping the two consistent falls to the caller.
             */
            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getReport_user() {
                return report_user;
            }

            public void setReport_user(int report_user) {
                this.report_user = report_user;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public int getNow_price() {
                return now_price;
            }

            /**
             * Negative values are stored as given, because no bounds check exists.
             */
            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getId() {
                return id;
            }

            /**
             * null is accepted and stored, and getId then returns null.
             */
            public void setId(String id) {
                this.id = id;
            }

            public int getSpend() {
                return spend;
            }

            public void setSpend(int spend) {
                this.spend = spend;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public String getListen_url() {
                return listen_url;
            }

            /**
             * Replaces the stored text without checking its format.
             */
            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getReport_join() {
                return report_join;
            }

            public void setReport_join(int report_join) {
                this.report_join = report_join;
            }

            public String getJoin_id() {
                return join_id;
            }

            public void setJoin_id(String join_id) {
                this.join_id = join_id;
            }
        }

        /**
         * User profile record with 43 private fields, each exposed through a plain getter and
         * setter pair. Values that look related, such as age and birth_date or the income and time
         * totals, are stored separately and never derived from one another here.
         */
        public static class UserBean extends BaseBean{

            /**
             * province, city, district and country are four independent Strings. Nothing checks
             * that they agree with one another.
             */
            private String province;
            private int total_amount;
            /**
             * uid and _uid are two separate String fields. Setting one leaves the other untouched.
             */
            private String uid;
            private int total_call_time;
            /**
             * An int with no allowed set of values defined here. An unset bean reads 0.
             */
            private int user_type;
            private String _uid;
            /**
             * A plain int with no overflow guard. The setter simply overwrites it.
             */
            private int experience;
            private int now_price;
            /**
             * logo and logo_big are separate Strings, so updating one leaves the other as it was.
             */
            private String logo;
            private int is_video_auth;
            /**
             * Stored as an int rather than a boolean, so values other than 0 and 1 are kept as
             * given.
             */
            private int is_block;
            private String occupation;
            private String city;
            /**
             * charm_value and wealth_value are independent ints. Neither is computed from income,
             * cost or any other field.
             */
            private int charm_value;
            private String district;
            /**
             * video_call_time, total_call_time, total_time and video_time are each set on their
             * own, and no total is summed here. For example, setting video_call_time to 30 leaves
             * total_call_time at whatever it held before, such as 0.
             */
            private int video_call_time;
            private String constellation;
            /**
             * A String, while bottle_switch is an int, so the two need different handling even
             * though each is a single setting.
             */
            private String no_disturb_on;
            private int video_amount;
            /**
             * The user bean's own listen_url. It is separate from the room bean's listen_url, and
             * neither copies the other.
             */
            private String listen_url;
            private int total_time;
            private String poster;
            /**
             * A String, the same type as the room bean's id. This class keeps no link between the
             * two.
             */
            private String audio_room_id;
            /**
             * Kept as text, so leading zeros and a leading plus sign survive unchanged. No format
             * check is made.
             */
            private String phone;
            /**
             * A plain int count as received. Nothing here adds to or subtracts from it.
             */
            private int ticket;
            private String nickname;
            /**
             * An int stored independently of listen_url. Changing the URL does not reset it.
             */
            private int url_duration;
            private String desc;
            /**
             * video_income and total_income are independent ints, so total_income is not
             * recomputed when video_income changes.
             */
            private int video_income;
            private int wealth_value;
            /**
             * A String with no fixed set of allowed values enforced here.
             */
            private String gender;
            /**
             * Not computed from birth_date, so the two can disagree. Setting birth_date does not
             * update age.
             */
            private int age;
            private int bottle_switch;
            private String blood_type;
            /**
             * video_price is a separate int from now_price, which this bean also holds. Each
             * setter changes only its own field.
             */
            private int video_price;
            /**
             * A plain int, not derived from any income or amount field.
             */
            private int cost;
            private int total_income;
            private String country;
            private String birth_date;
            private String emotional;
            private String logo_big;
            /**
             * Held as a 32-bit int, so it shares int's range. A missing value reads 0.
             */
            private int created_at;
            private int video_time;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public int getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(int total_amount) {
                this.total_amount = total_amount;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getTotal_call_time() {
                return total_call_time;
            }

            public void setTotal_call_time(int total_call_time) {
                this.total_call_time = total_call_time;
            }

            public int getUser_type() {
                return user_type;
            }

            public void setUser_type(int user_type) {
                this.user_type = user_type;
            }

            /**
             * Bean introspection takes the property name _uid from this getter, so a name-based
             * mapper sees _uid here and uid for getUid.
             */
            public String get_uid() {
                return _uid;
            }

            /**
             * Writes only _uid, never uid.
             */
            public void set_uid(String _uid) {
                this._uid = _uid;
            }

            public int getExperience() {
                return experience;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public int getNow_price() {
                return now_price;
            }

            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public int getIs_block() {
                return is_block;
            }

            public void setIs_block(int is_block) {
                this.is_block = is_block;
            }

            public String getOccupation() {
                return occupation;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getCharm_value() {
                return charm_value;
            }

            public void setCharm_value(int charm_value) {
                this.charm_value = charm_value;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public int getVideo_call_time() {
                return video_call_time;
            }

            public void setVideo_call_time(int video_call_time) {
                this.video_call_time = video_call_time;
            }

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public String getNo_disturb_on() {
                return no_disturb_on;
            }

            public void setNo_disturb_on(String no_disturb_on) {
                this.no_disturb_on = no_disturb_on;
            }

            public int getVideo_amount() {
                return video_amount;
            }

            public void setVideo_amount(int video_amount) {
                this.video_amount = video_amount;
            }

            public String getListen_url() {
                return listen_url;
            }

            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getTotal_time() {
                return total_time;
            }

            public void setTotal_time(int total_time) {
                this.total_time = total_time;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getAudio_room_id() {
                return audio_room_id;
            }

            public void setAudio_room_id(String audio_room_id) {
                this.audio_room_id = audio_room_id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getTicket() {
                return ticket;
            }

            public void setTicket(int ticket) {
                this.ticket = ticket;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getUrl_duration() {
                return url_duration;
            }

            public void setUrl_duration(int url_duration) {
                this.url_duration = url_duration;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getVideo_income() {
                return video_income;
            }

            public void setVideo_income(int video_income) {
                this.video_income = video_income;
            }

            public int getWealth_value() {
                return wealth_value;
            }

            public void setWealth_value(int wealth_value) {
                this.wealth_value = wealth_value;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public int getAge() {
                return age;
            }

            /**
             * Does not touch birth_date, so the two fields can drift apart.
             */
            public void setAge(int age) {
                this.age = age;
            }

            public int getBottle_switch() {
                return bottle_switch;
            }

            public void setBottle_switch(int bottle_switch) {
                this.bottle_switch = bottle_switch;
            }

            public String getBlood_type() {
                return blood_type;
            }

            public void setBlood_type(String blood_type) {
                this.blood_type = blood_type;
            }

            public int getVideo_price() {
                return video_price;
            }

            public void setVideo_price(int video_price) {
                this.video_price = video_price;
            }

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getTotal_income() {
                return total_income;
            }

            public void setTotal_income(int total_income) {
                this.total_income = total_income;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getBirth_date() {
                return birth_date;
            }

            /**
             * Stores the text as given. No date parsing or check happens, and age is not updated.
             */
            public void setBirth_date(String birth_date) {
                this.birth_date = birth_date;
            }

            public String getEmotional() {
                return emotional;
            }

            public void setEmotional(String emotional) {
                this.emotional = emotional;
            }

            public String getLogo_big() {
                return logo_big;
            }

            public void setLogo_big(String logo_big) {
                this.logo_big = logo_big;
            }

            public int getCreated_at() {
                return created_at;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public int getVideo_time() {
                return video_time;
            }

            public void setVideo_time(int video_time) {
                this.video_time = video_time;
            }
        }
    }

    /**
     * Same four fields as HotListBean, but typed with AudioroomBeanX and UserBeanX. A room or user
     * taken from a hot entry therefore cannot be assigned here without copying it.
     */
    public static class VideoListBean extends BaseBean{

        /**
         * Like the hot entry's time_stamp, a 32-bit int that reads 0 when unset.
         */
        private int time_stamp;
        /**
         * Typed AudioroomBeanX, which shares a field layout with AudioroomBean but is an unrelated
         * class apart from their common superclass.
         */
        private AudioroomBeanX audioroom;
        private UserBeanX user;
        /**
         * Wildcard-typed like the hot entry's tags: elements read as Object, and only null can be
         * added through this reference.
         */
        private List<?> personal_tags;

        public int getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(int time_stamp) {
            this.time_stamp = time_stamp;
        }

        public AudioroomBeanX getAudioroom() {
            return audioroom;
        }

        public void setAudioroom(AudioroomBeanX audioroom) {
            this.audioroom = audioroom;
        }

        public UserBeanX getUser() {
            return user;
        }

        public void setUser(UserBeanX user) {
            this.user = user;
        }

        /**
         * Returns the stored list itself, so changes made through the result affect this entry.
         */
        public List<?> getPersonal_tags() {
            return personal_tags;
        }

        public void setPersonal_tags(List<?> personal_tags) {
            this.personal_tags = personal_tags;
        }

        /**
         * Field for field the same as AudioroomBean, yet a distinct type. A field added to or
         * renamed in one room class is not picked up by the other two.
         */
        public static class AudioroomBeanX extends BaseBean{

            /**
             * An int code with no allowed set enforced. An unset bean reads 0.
             */
            private int status;
            private int user_id;
            private int open_time;
            /**
             * Being placed in video_list does not set this flag. It holds only what its setter was
             * given.
             */
            private int is_video;
            private int start_time;
            private int report_user;
            private int end_time;
            private int now_price;
            /**
             * A String, null until set, as in the other room classes.
             */
            private String id;
            private int spend;
            private int is_video_auth;
            private String listen_url;
            private int report_join;
            private String join_id;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getOpen_time() {
                return open_time;
            }

            public void setOpen_time(int open_time) {
                this.open_time = open_time;
            }

            public int getIs_video() {
                return is_video;
            }

            public void setIs_video(int is_video) {
                this.is_video = is_video;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getReport_user() {
                return report_user;
            }

            public void setReport_user(int report_user) {
                this.report_user = report_user;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public int getNow_price() {
                return now_price;
            }

            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getSpend() {
                return spend;
            }

            public void setSpend(int spend) {
                this.spend = spend;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public String getListen_url() {
                return listen_url;
            }

            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getReport_join() {
                return report_join;
            }

            public void setReport_join(int report_join) {
                this.report_join = report_join;
            }

            public String getJoin_id() {
                return join_id;
            }

            public void setJoin_id(String join_id) {
                this.join_id = join_id;
            }
        }

        /**
         * Same 43 fields as UserBean, in a separate class. Code that reads users from several
         * lists needs one path per type, or a conversion.
         */
        public static class UserBeanX extends BaseBean{

            private String province;
            private int total_amount;
            /**
             * Separate from _uid, as in UserBean. Setting one does not change the other.
             */
            private String uid;
            private int total_call_time;
            private int user_type;
            private String _uid;
            private int experience;
            private int now_price;
            private String logo;
            private int is_video_auth;
            private int is_block;
            private String occupation;
            private String city;
            private int charm_value;
            private String district;
            private int video_call_time;
            private String constellation;
            private String no_disturb_on;
            private int video_amount;
            private String listen_url;
            private int total_time;
            private String poster;
            private String audio_room_id;
            private String phone;
            private int ticket;
            private String nickname;
            private int url_duration;
            private String desc;
            private int video_income;
            private int wealth_value;
            private String gender;
            /**
             * Stored independently of birth_date in this class too.
             */
            private int age;
            private int bottle_switch;
            private String blood_type;
            private int video_price;
            private int cost;
            private int total_income;
            private String country;
            private String birth_date;
            private String emotional;
            private String logo_big;
            private int created_at;
            private int video_time;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public int getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(int total_amount) {
                this.total_amount = total_amount;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getTotal_call_time() {
                return total_call_time;
            }

            public void setTotal_call_time(int total_call_time) {
                this.total_call_time = total_call_time;
            }

            public int getUser_type() {
                return user_type;
            }

            public void setUser_type(int user_type) {
                this.user_type = user_type;
            }

            /**
             * Introspection again reports the property as _uid.
             */
            public String get_uid() {
                return _uid;
            }

            public void set_uid(String _uid) {
                this._uid = _uid;
            }

            public int getExperience() {
                return experience;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public int getNow_price() {
                return now_price;
            }

            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public int getIs_block() {
                return is_block;
            }

            public void setIs_block(int is_block) {
                this.is_block = is_block;
            }

            public String getOccupation() {
                return occupation;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getCharm_value() {
                return charm_value;
            }

            public void setCharm_value(int charm_value) {
                this.charm_value = charm_value;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public int getVideo_call_time() {
                return video_call_time;
            }

            public void setVideo_call_time(int video_call_time) {
                this.video_call_time = video_call_time;
            }

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public String getNo_disturb_on() {
                return no_disturb_on;
            }

            public void setNo_disturb_on(String no_disturb_on) {
                this.no_disturb_on = no_disturb_on;
            }

            public int getVideo_amount() {
                return video_amount;
            }

            public void setVideo_amount(int video_amount) {
                this.video_amount = video_amount;
            }

            public String getListen_url() {
                return listen_url;
            }

            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getTotal_time() {
                return total_time;
            }

            public void setTotal_time(int total_time) {
                this.total_time = total_time;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getAudio_room_id() {
                return audio_room_id;
            }

            public void setAudio_room_id(String audio_room_id) {
                this.audio_room_id = audio_room_id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getTicket() {
                return ticket;
            }

            public void setTicket(int ticket) {
                this.ticket = ticket;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getUrl_duration() {
                return url_duration;
            }

            public void setUrl_duration(int url_duration) {
                this.url_duration = url_duration;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getVideo_income() {
                return video_income;
            }

            public void setVideo_income(int video_income) {
                this.video_income = video_income;
            }

            public int getWealth_value() {
                return wealth_value;
            }

            public void setWealth_value(int wealth_value) {
                this.wealth_value = wealth_value;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public int getAge() {
                return age;
            }

            /**
             * Overwrites age alone and leaves birth_date as it was.
             */
            public void setAge(int age) {
                this.age = age;
            }

            public int getBottle_switch() {
                return bottle_switch;
            }

            public void setBottle_switch(int bottle_switch) {
                this.bottle_switch = bottle_switch;
            }

            public String getBlood_type() {
                return blood_type;
            }

            public void setBlood_type(String blood_type) {
                this.blood_type = blood_type;
            }

            public int getVideo_price() {
                return video_price;
            }

            public void setVideo_price(int video_price) {
                this.video_price = video_price;
            }

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getTotal_income() {
                return total_income;
            }

            public void setTotal_income(int total_income) {
                this.total_income = total_income;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getBirth_date() {
                return birth_date;
            }

            public void setBirth_date(String birth_date) {
                this.birth_date = birth_date;
            }

            public String getEmotional() {
                return emotional;
            }

            public void setEmotional(String emotional) {
                this.emotional = emotional;
            }

            public String getLogo_big() {
                return logo_big;
            }

            public void setLogo_big(String logo_big) {
                this.logo_big = logo_big;
            }

            public int getCreated_at() {
                return created_at;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public int getVideo_time() {
                return video_time;
            }

            public void setVideo_time(int video_time) {
                this.video_time = video_time;
            }
        }
    }

    /**
     * Same layout as the other two entry classes, typed with AudioroomBeanXX and UserBeanXX. Being
     * in audio_list is the only thing that sets it apart.
     */
    public static class AudioListBean extends BaseBean{

        private int time_stamp;
        /**
         * May be null. Its type, AudioroomBeanXX, cannot hold an AudioroomBean or an
         * AudioroomBeanX.
         */
        private AudioroomBeanXX audioroom;
        /**
         * Set separately from audioroom, so an entry can hold a user with no room.
         */
        private UserBeanXX user;
        /**
         * Same wildcard rule as the other entry classes: elements read as Object and must be cast.
         */
        private List<?> personal_tags;

        public int getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(int time_stamp) {
            this.time_stamp = time_stamp;
        }

        public AudioroomBeanXX getAudioroom() {
            return audioroom;
        }

        public void setAudioroom(AudioroomBeanXX audioroom) {
            this.audioroom = audioroom;
        }

        public UserBeanXX getUser() {
            return user;
        }

        public void setUser(UserBeanXX user) {
            this.user = user;
        }

        public List<?> getPersonal_tags() {
            return personal_tags;
        }

        public void setPersonal_tags(List<?> personal_tags) {
            this.personal_tags = personal_tags;
        }

        /**
         * Third copy of the room layout. Edits to AudioroomBean or AudioroomBeanX must be repeated
         * here by hand to keep the three in step.
         */
        public static class AudioroomBeanXX extends BaseBean{

            private int status;
            private int user_id;
            private int open_time;
            /**
             * Being in audio_list does not force this to any value; it holds whatever was stored.
             */
            private int is_video;
            private int start_time;
            private int report_user;
            private int end_time;
            /**
             * An int with no sign or bounds check, as in the other room classes.
             */
            private int now_price;
            private String id;
            private int spend;
            private int is_video_auth;
            private String listen_url;
            private int report_join;
            private String join_id;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getOpen_time() {
                return open_time;
            }

            public void setOpen_time(int open_time) {
                this.open_time = open_time;
            }

            public int getIs_video() {
                return is_video;
            }

            public void setIs_video(int is_video) {
                this.is_video = is_video;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getReport_user() {
                return report_user;
            }

            public void setReport_user(int report_user) {
                this.report_user = report_user;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public int getNow_price() {
                return now_price;
            }

            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getSpend() {
                return spend;
            }

            public void setSpend(int spend) {
                this.spend = spend;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public String getListen_url() {
                return listen_url;
            }

            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getReport_join() {
                return report_join;
            }

            public void setReport_join(int report_join) {
                this.report_join = report_join;
            }

            public String getJoin_id() {
                return join_id;
            }

            public void setJoin_id(String join_id) {
                this.join_id = join_id;
            }
        }

        /**
         * Third copy of the user layout, with the same 43 independent fields and no derived
         * values.
         */
        public static class UserBeanXX extends BaseBean{

            private String province;
            private int total_amount;
            private String uid;
            private int total_call_time;
            private int user_type;
            private String _uid;
            private int experience;
            private int now_price;
            private String logo;
            private int is_video_auth;
            private int is_block;
            private String occupation;
            private String city;
            private int charm_value;
            private String district;
            private int video_call_time;
            private String constellation;
            private String no_disturb_on;
            private int video_amount;
            private String listen_url;
            private int total_time;
            private String poster;
            private String audio_room_id;
            /**
             * Kept as a String, so formatting characters and leading zeros are preserved.
             */
            private String phone;
            private int ticket;
            private String nickname;
            private int url_duration;
            private String desc;
            private int video_income;
            private int wealth_value;
            private String gender;
            /**
             * As in the other user classes, not computed from birth_date.
             */
            private int age;
            private int bottle_switch;
            private String blood_type;
            private int video_price;
            private int cost;
            private int total_income;
            private String country;
            private String birth_date;
            private String emotional;
            private String logo_big;
            private int created_at;
            private int video_time;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public int getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(int total_amount) {
                this.total_amount = total_amount;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getTotal_call_time() {
                return total_call_time;
            }

            public void setTotal_call_time(int total_call_time) {
                this.total_call_time = total_call_time;
            }

            public int getUser_type() {
                return user_type;
            }

            public void setUser_type(int user_type) {
                this.user_type = user_type;
            }

            /**
             * Introspection reports this property as _uid, distinct from the uid property.
             */
            public String get_uid() {
                return _uid;
            }

            public void set_uid(String _uid) {
                this._uid = _uid;
            }

            public int getExperience() {
                return experience;
            }

            public void setExperience(int experience) {
                this.experience = experience;
            }

            public int getNow_price() {
                return now_price;
            }

            public void setNow_price(int now_price) {
                this.now_price = now_price;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getIs_video_auth() {
                return is_video_auth;
            }

            public void setIs_video_auth(int is_video_auth) {
                this.is_video_auth = is_video_auth;
            }

            public int getIs_block() {
                return is_block;
            }

            public void setIs_block(int is_block) {
                this.is_block = is_block;
            }

            public String getOccupation() {
                return occupation;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getCharm_value() {
                return charm_value;
            }

            public void setCharm_value(int charm_value) {
                this.charm_value = charm_value;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public int getVideo_call_time() {
                return video_call_time;
            }

            public void setVideo_call_time(int video_call_time) {
                this.video_call_time = video_call_time;
            }

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
            }

            public String getNo_disturb_on() {
                return no_disturb_on;
            }

            public void setNo_disturb_on(String no_disturb_on) {
                this.no_disturb_on = no_disturb_on;
            }

            public int getVideo_amount() {
                return video_amount;
            }

            public void setVideo_amount(int video_amount) {
                this.video_amount = video_amount;
            }

            public String getListen_url() {
                return listen_url;
            }

            public void setListen_url(String listen_url) {
                this.listen_url = listen_url;
            }

            public int getTotal_time() {
                return total_time;
            }

            public void setTotal_time(int total_time) {
                this.total_time = total_time;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getAudio_room_id() {
                return audio_room_id;
            }

            public void setAudio_room_id(String audio_room_id) {
                this.audio_room_id = audio_room_id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getTicket() {
                return ticket;
            }

            public void setTicket(int ticket) {
                this.ticket = ticket;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getUrl_duration() {
                return url_duration;
            }

            public void setUrl_duration(int url_duration) {
                this.url_duration = url_duration;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getVideo_income() {
                return video_income;
            }

            public void setVideo_income(int video_income) {
                this.video_income = video_income;
            }

            public int getWealth_value() {
                return wealth_value;
            }

            public void setWealth_value(int wealth_value) {
                this.wealth_value = wealth_value;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getBottle_switch() {
                return bottle_switch;
            }

            public void setBottle_switch(int bottle_switch) {
                this.bottle_switch = bottle_switch;
            }

            public String getBlood_type() {
                return blood_type;
            }

            public void setBlood_type(String blood_type) {
                this.blood_type = blood_type;
            }

            public int getVideo_price() {
                return video_price;
            }

            public void setVideo_price(int video_price) {
                this.video_price = video_price;
            }

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getTotal_income() {
                return total_income;
            }

            public void setTotal_income(int total_income) {
                this.total_income = total_income;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getBirth_date() {
                return birth_date;
            }

            /**
             * Stores the text with no parsing and does not recompute age.
             */
            public void setBirth_date(String birth_date) {
                this.birth_date = birth_date;
            }

            public String getEmotional() {
                return emotional;
            }

            public void setEmotional(String emotional) {
                this.emotional = emotional;
            }

            public String getLogo_big() {
                return logo_big;
            }

            public void setLogo_big(String logo_big) {
                this.logo_big = logo_big;
            }

            public int getCreated_at() {
                return created_at;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public int getVideo_time() {
                return video_time;
            }

            public void setVideo_time(int video_time) {
                // Sets video_time alone. total_time and the call-time fields keep their previous
                // values.
                this.video_time = video_time;
            }
        }
    }
}
