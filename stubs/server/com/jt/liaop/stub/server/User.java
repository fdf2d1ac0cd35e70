// Stand-in for the app's backend: one user's profile as the server keeps it.
package com.jt.liaop.stub.server;

/**
 * A user's profile. The field names are the JSON keys that the app's UserEntity reads, so the
 * object is written as it is. Tests may change any field directly.
 */
public class User {
    public String uid;// 展示用的 id
    public String _uid;// 登录 id (请求里的 uid 参数, IM 账号)
    public String nickname;
    public String gender;// "男"/"女"
    public boolean isMan;
    public String logo = "";
    public String logo_big = "";
    public String poster = "";
    public String cover = "";
    public String cost = "";
    public String desc = "";
    public String city = "";
    public long diamond;
    public long ticket;
    public long contribute_experience;
    public long identity;
    public long contribute_ticket;
    public long experience;
    public long created_at = System.currentTimeMillis() / 1000;// unix 秒
    public String is_followed = "0";
    public String total_ticket = "0";
    public String followee_count = "0";
    public String follower_count = "0";
    public int hasPraised;
    public int is_admin;
    public int is_block_speak;
    public int user_type;
    public int is_bot;
    public String birth_date = "";
    public String constellation = "";
    public int age;
    public String emotional = "";
    public String occupation = "";
    public String blood_type = "";
    public String phone = "";
    public String audio_room_id = "";
    public int disturb_mode;
    public int bottle_switch;
    public int now_price;
    public int total_time;
    public int total_amount;
    public int total_income;
    public int url_duration;
    public String listen_url = "";
    public int picture_count;
    public long charm_value;
    public int video_price;
    public int is_video_auth;

    /** Tencent IM user sig; not part of the profile JSON. */
    public transient String sig;

    public User(String uid, String nickname, boolean man) {
        this.uid = uid;
        this._uid = uid;
        this.nickname = nickname;
        this.isMan = man;
        this.gender = man ? "男" : "女";
    }
}
