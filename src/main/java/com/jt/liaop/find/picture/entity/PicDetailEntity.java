/*
 * Gson model with public fields for a picture detail page: the picture plus its comments, each
 * with author, text and time.
 */
package com.jt.liaop.find.picture.entity;

import com.jt.liaop.data.model_new.UserEntity;

import java.util.List;

/**
 * 图片详情（PICTURE_VIEW_URL）：图片信息和评论列表（"data"）。
 */
public class PicDetailEntity {
    public PicListEntity.PicEntity picture;
    public List<CommentEntity> data;

    public static class CommentEntity {
        public UserEntity user;
        public String comment;
        public long created_at;//秒
    }
}
