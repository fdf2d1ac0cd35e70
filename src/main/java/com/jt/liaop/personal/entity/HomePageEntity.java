/*
 * Public-field holder for a home page: follow and audio status ints, a user, picture and tag
 * lists, and a nested audio record type.
 */
package com.jt.liaop.personal.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.picture.entity.PicListEntity;

import java.util.ArrayList;
import java.util.List;

public class HomePageEntity extends BaseEntity {
    public int is_followed;

    public UserEntity user;
    public List<PicListEntity> picture;
    public ArrayList<String> personal_tags;

    public int audio_status;


    /**
     * Inner, not static, so creating one needs an enclosing HomePageEntity; url_duration is a
     * String here.
     */
    public class AudioPersonEntity extends BaseEntity {
        public int update_time;
        public String id;
        public String user_id;
        public int now_price;
        public String url_duration;
        public int total_amount;
        public int total_time;
        public String room_id;
        public int total_income;
        public String listen_url;
        public int total_rate;
    }
}
