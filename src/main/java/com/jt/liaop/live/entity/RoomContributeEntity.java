/*
 * Pairs a user with that user's contributed ticket count for a room, through plain getters and
 * setters.
 */
package com.jt.liaop.live.entity;

import com.jt.liaop.core.base.placeholder.BaseBean;
import com.jt.liaop.data.model_new.UserEntity;

public class RoomContributeEntity extends BaseBean {

    /**
     * Whole tickets only, held as an int.
     */
    private int room_contribute_ticket;
    private UserEntity user;

    public int getRoom_contribute_ticket() {
        return room_contribute_ticket;
    }

    public void setRoom_contribute_ticket(int room_contribute_ticket) {
        this.room_contribute_ticket = room_contribute_ticket;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }


}
