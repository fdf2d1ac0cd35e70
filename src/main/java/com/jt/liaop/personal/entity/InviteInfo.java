/*
 * Carries a status string and a list of DataBean rows, each pairing charge and revenue amounts
 * with a UserBean of profile, pricing and activity fields. All three classes are plain mutable
 * holders: every field is private, starts as null or zero, and changes only through its setter,
 * and no method checks or converts a value. Both nested classes are static, so rows and users can
 * be built without an InviteInfo instance.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;

import java.util.List;

public class InviteInfo extends BaseEntity {

    /**
     * Kept as a String; nothing here compares or parses it.
     */
    private String status;
    /**
     * Null until setData is called; getData hands back this same list object, so changes made
     * through it show up here too.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the data list. Its money fields are doubles, while ProfitInfo.DataBean keeps
     * friend_revenue as an int, so a value moved from here to there loses its fraction.
     */
    public static class DataBean extends BaseEntity {
        private double charge;
        private UserBean user;
        /**
         * friend_total_revenue and friend_revenue are separate stored values; neither is derived
         * from the other or from charge.
         */
        private double friend_total_revenue;
        private double friend_revenue;

        /**
         * DataBean getters return the stored doubles unchanged; an amount that was never set reads
         * as 0.0.
         */
        public double getCharge() {
            return charge;
        }

        public void setCharge(double charge) {
            this.charge = charge;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public double getFriend_total_revenue() {
            return friend_total_revenue;
        }

        public void setFriend_total_revenue(double friend_total_revenue) {
            this.friend_total_revenue = friend_total_revenue;
        }

        public double getFriend_revenue() {
            return friend_revenue;
        }

        public void setFriend_revenue(double friend_revenue) {
            this.friend_revenue = friend_revenue;
        }

        /**
         * Static nested holder for the user tied to a row; it repeats many field names found on
         * other entities but shares no code with them.
         */
        public static class UserBean extends BaseEntity {
            /**
             * _uid and uid further down are two independent fields, read by get_uid and getUid;
             * setting one leaves the other unchanged, so callers must use the one their data
             * actually fills.
             */
            private String _uid;
            private int age;
            private String audio_room_id;
            private String birth_date;
            private String blood_type;
            private int bottle_switch;
            private int charm_value;
            private String city;
            private String constellation;
            private int cost;
            private String country;
            /**
             * created_at is an int, so it can hold values only up to Integer.MAX_VALUE
             * (2147483647).
             */
            private int created_at;
            private String desc;
            private String district;
            private int disturb_mode;
            private String emotional;
            private int experience;
            private String gender;
            private int is_block;
            private int is_video_auth;
            /**
             * listen_url is a String while url_duration below is an int;
             * HomePageEntity.AudioPersonEntity keeps url_duration as a String, so the two cannot
             * be assigned to each other directly.
             */
            private String listen_url;
            private String logo;
            private String logo_big;
            private String nickname;
            private int now_price;
            private String occupation;
            private String phone;
            private String poster;
            private String province;
            /**
             * ticket and ticket_bonus are stored separately; no total of the two is computed
             * anywhere here.
             */
            private int ticket;
            private int ticket_bonus;
            /**
             * total_amount, total_call_time and total_income are stored as given, not summed from
             * the video_ fields further down.
             */
            private int total_amount;
            private int total_call_time;
            private int total_income;
            private int total_time;
            private String uid;
            private int url_duration;
            private int user_type;
            /**
             * The video_ fields are independent counts and prices; nothing in this class links
             * them to the totals above.
             */
            private int video_amount;
            private int video_call_time;
            private int video_income;
            private int video_price;
            private int video_time;
            private int wealth_value;

            /**
             * Accessors follow no field order, so look each one up by name. Each getter returns
             * its field as stored, and each setter overwrites it with no range or null check.
             */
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

            /**
             * Reads uid, not _uid; see get_uid for the other field.
             */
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
             * The name get_uid keeps the leading underscore, which separates it from getUid above.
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

            /**
             * is_video_auth, is_block, disturb_mode and bottle_switch are ints, not booleans, so
             * any int value can be stored, not just 0 or 1.
             */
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

            public int getTicket_bonus() {
                return ticket_bonus;
            }

            public void setTicket_bonus(int ticket_bonus) {
                this.ticket_bonus = ticket_bonus;
            }

            public int getDisturb_mode() {
                return disturb_mode;
            }

            public void setDisturb_mode(int disturb_mode) {
                this.disturb_mode = disturb_mode;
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

            /**
             * Returns the int url_duration; 0 means either unset or explicitly set to zero, and
             * the two cases cannot be told apart.
             */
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

            public String getConstellation() {
                return constellation;
            }

            public void setConstellation(String constellation) {
                this.constellation = constellation;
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

            /**
             * Returns 0 when created_at was never set.
             */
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
}
