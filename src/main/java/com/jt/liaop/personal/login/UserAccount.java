/*
 * Holds a login result: the user's profile (id, username, avatar URL, nickname) and two token
 * strings, all readable only through getters.
 */
package com.jt.liaop.personal.login;

/**
 * 帐号登录结果：用户资料和两个令牌，由UserCenter.saveLogin保存
 */
public class UserAccount {
    private UserProfile userProfile;
    private String ossToken;
    private String tvToken;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public String getOssToken() {
        return ossToken;
    }

    public String getTvToken() {
        return tvToken;
    }

    /**
     * Profile of the signed-in user; it has no setters, so its values are fixed once the object is
     * filled.
     */
    public static class UserProfile {
        private String userID;
        private String username;
        private String avatarUrl;
        private String nickname;

        public String getUserID() {
            return userID;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
