/*
 * Response for the card-flip deck; each DataBean pairs a user with a list of tags.
 */
package com.jt.liaop.find.audio.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;

import java.util.List;

/**
 * 翻牌接口（TURN_DECK_URL）：数组在 "data" 下，每项一个用户和他的标签。
 */
public class TurnCardEntity extends BaseEntity {

    public static class DataBean extends BaseEntity {
        private UserEntity user;
        /**
         * Tags arrive as plain strings.
         */
        private List<String> personal_tags;

        public UserEntity getUser() {
            return user;
        }

        public List<String> getPersonal_tags() {
            return personal_tags;
        }
    }
}
