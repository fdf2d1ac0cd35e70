/*
 * Holds a contribution ranking as a list of RankUser rows, each carrying a user's identity and
 * profile text plus numeric rank, contribution and diamond totals. No field has a SerializedName
 * or JsonField annotation, so under JsonUtils the JSON keys must match the Java field names
 * exactly, for example avatarUrl and not avatar_url.
 */
package com.jt.liaop.data.model_new;

import com.jt.liaop.core.base.placeholder.BaseBean;

import java.util.List;

public class ContributionRankEntity extends BaseBean {



    /**
     * Stays null until it is set or filled by Gson; an absent users key leaves it null rather than
     * an empty list.
     */
    private List<RankUser> users;

    public List<RankUser> getUsers() {
        return users;
    }

    public void setUsers(List<RankUser> users) {
        this.users = users;
    }

    /**
     * Static nested class, so Gson can create rows without an enclosing ContributionRankEntity
     * instance.
     */
    public  static class RankUser{
        private String userId;
        private String nickname;
        private String avatarUrl;
        private String grade;
        /**
         * The int fields contribution, rank and diamondCount stay 0 when their keys are missing,
         * so a real 0 cannot be told apart from an absent value.
         */
        private int contribution;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        /**
         * Some fields are declared between accessors; where a field sits has no effect on Gson's
         * name-based key mapping.
         */
        private String signature;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        private int rank;
        private String honorTitle;
        private String city;

        public int getDiamondCount() {
            return diamondCount;
        }

        public void setDiamondCount(int diamondCount) {
            this.diamondCount = diamondCount;
        }

        private int diamondCount;

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getContribution() {
            return contribution;
        }

        public void setContribution(int contribution) {
            this.contribution = contribution;
        }

        public String getHonorTitle() {
            return honorTitle;
        }

        public void setHonorTitle(String honorTitle) {
            this.honorTitle = honorTitle;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }



    }


}
