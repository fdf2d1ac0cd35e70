/*
 * Describes a live room snapshot: the room, a user, room members, admin and hold lists, and a
 * system info string, each bound to its JSON key by SerializedName. It is also Java-Serializable,
 * so an instance can be passed where Serializable is required.
 */
package com.jt.liaop.data.model_new;

import com.google.gson.annotations.SerializedName;
import com.jt.liaop.core.base.placeholder.BaseBean;
import com.jt.liaop.live.entity.UserManageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also needs RoomEntity, UserEntity and UserManageInfo to be
 * serializable, because they are held in non-transient fields.
 */
public class LiveEntity extends BaseBean implements Serializable {


    /**
     * 序列化
     */
    private static final long serialVersionUID = -2196249441306872136L;
    @SerializedName("room_member")
    private ArrayList<UserEntity> roomMembers;
    @SerializedName("room")
    private RoomEntity room;
    @SerializedName("user")
    private UserEntity user;
    /**
     * Kept as one raw string under the sys_info key, with getSys_info and setSys_info as its
     * accessors.
     */
    @SerializedName("sys_info")
    private String sys_info;
    @SerializedName("admin")
    private List<UserManageInfo> adminList;

    /**
     * holdList is declared further down under the hold key; its accessors sit here beside the
     * admin list accessors.
     */
    public List<UserManageInfo> getHoldList() {
        return holdList;
    }

    public void setHoldList(List<UserManageInfo> holdList) {
        this.holdList = holdList;
    }

    public List<UserManageInfo> getAdminList() {
        return adminList;
    }

    public void setAdminList(List<UserManageInfo> adminList) {
        this.adminList = adminList;
    }

    /**
     * 持麦位用户列表
     */
    @SerializedName("hold")
    private List<UserManageInfo> holdList;

    public RoomEntity getRoom() {
        return room;
    }

    public void setRoom(RoomEntity room) {
        this.room = room;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getSys_info() {
        return sys_info;
    }

    public void setSys_info(String sys_info) {
        this.sys_info = sys_info;
    }

    public ArrayList<UserEntity> getRoomMembers() {
        return roomMembers;
    }

    public void setRoomMembers(ArrayList<UserEntity> roomMembers) {
        this.roomMembers = roomMembers;
    }
}
