package com.jt.liaop.personal.user;

import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.data.model_new.UserInfo;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.stub.server.ApiServer;
import com.jt.liaop.stub.server.User;

/** The user the app is logged in as: known to the server, bound to this device's guid. */
public final class AppUser {
    private AppUser() {
    }

    /**
     * The user is created on the server first, then bound to the device guid, then copied into the
     * app from the same JSON, so app and server start out agreeing.
     */
    public static User signIn(ApiServer server, String uid, String nickname) {
        User user = server.addUser(uid, nickname, true);
        server.bindGuid(AppUtil.getGuid(), uid);
        HeydoApplication.instance.setUserInfo(new UserInfo(JsonDao.parseUser(new Gson().toJson(user))));
        return user;
    }
}
