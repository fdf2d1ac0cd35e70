/*
 * Holds a status string and two ranking lists, one of charm entries and one of wealth entries.
 * Each entry pairs a UserEntity with an int score and an int change_status. All state is private
 * behind plain getters and setters, with no parceling, sorting or validation, so the lists keep
 * exactly the order they were set in and stay null until set.
 */
package com.jt.liaop.find.audio.entity;

import com.jt.liaop.core.base.entity.BaseEntity;
import com.jt.liaop.data.model_new.UserEntity;

import java.util.List;

public class RankEntity extends BaseEntity {

    /**
     * status is a String rather than a number, so checks against it need string equality.
     */
    private String status;
    private List<CharmListBean> charm_list;
    private List<WealthListBean> wealth_list;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CharmListBean> getCharm_list() {
        return charm_list;
    }

    public void setCharm_list(List<CharmListBean> charm_list) {
        this.charm_list = charm_list;
    }

    public List<WealthListBean> getWealth_list() {
        return wealth_list;
    }

    public void setWealth_list(List<WealthListBean> wealth_list) {
        this.wealth_list = wealth_list;
    }

    /**
     * One charm-ranking entry. Nothing in this class interprets change_status; it is stored and
     * returned unchanged.
     */
    public static class CharmListBean extends BaseEntity {

        private int change_status;
        private int charm;
        private UserEntity user;

        public int getChange_status() {
            return change_status;
        }

        public void setChange_status(int change_status) {
            this.change_status = change_status;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

    }

    /**
     * Same shape as CharmListBean with wealth in place of charm. The two are separate types, so
     * code written for one list cannot take the other.
     */
    public static class WealthListBean extends BaseEntity {

        private int change_status;
        private UserEntity user;
        private int wealth;

        public int getChange_status() {
            return change_status;
        }

        public void setChange_status(int change_status) {
            this.change_status = change_status;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public int getWealth() {
            return wealth;
        }

        public void setWealth(int wealth) {
            this.wealth = wealth;
        }

    }

}
