/*
 * Wraps one UserInfo in a small static holder whose reference is set by the constructor and only
 * read afterwards.
 */
package com.jt.liaop.data.holder;

import com.jt.liaop.data.model_new.UserInfo;

public class UserHolder {

    public static class UserInfoHolder {
        private UserInfo userInfo;

        public UserInfoHolder(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

}
