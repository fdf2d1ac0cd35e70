/*
 * Public-field model of one picture row: publisher, picture data and two flags for the current
 * user; the nested PicEntity is Serializable too so the row can go in an Intent.
 */
package com.jt.liaop.find.picture.entity;

import com.jt.liaop.data.model_new.UserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 图片列表的一项：发布者、图片、当前用户是否已解锁、是否已点赞。
 * 整个列表会放进 Intent（"images"），所以可序列化。
 */
public class PicListEntity implements Serializable {
    public UserEntity user;
    public PicEntity picture;
    /**
     * FcMainActivity opens a paid picture from a push only when this is true, the price is 0, or
     * the viewer is the author.
     */
    public boolean is_purchase;
    public boolean is_like;

    public static class PicEntity implements Serializable {
        public String id;
        public String user_id;
        public String picture_url;
        public String desc;
        public int price;
        public int view_count;
        public int like_count;
        public int purchase_user_count;
        public int comment_count;
        public long created_at;//秒
        public List<String> like_user;//点过赞的用户 uid
    }
}
