/*
 * Remembers the live room the user is in so it can be left on the server later. saveRoom stores
 * the room id, group id and whether the user created the room; exitRoom reads that record and,
 * when a room id is present, sends a close request for a creator or a quit request otherwise;
 * clearRoom erases the record, which exitRoom itself leaves in place. The preferences handle is
 * opened lazily from whichever Context first reaches the single shared instance and is kept
 * afterwards.
 */
package com.jt.liaop.live.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.util.RequestSigner;

import java.util.HashMap;

/**
 * module: 直播房间记录器
 */
public class RoomRecorder {

    private SharedPreferences prefs;
    private static RoomRecorder instance;
    private final String prefsName = "room_recorder";
    private final String roomIdKey = "room_id";
    private final String groupIdKey = "group_id";
    private final String isCreatorKey = "is_creator";

    private RoomRecorder(){}

    /**
     * Created on first call; every caller then shares the same instance and preferences handle.
     */
    public static RoomRecorder getInstance(){
        if(instance == null){
            instance = new RoomRecorder();
        }
        return instance;
    }

    public void saveRoom(Context context, String roomId, String groupId, boolean isCreator){
        if(prefs == null){
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(roomIdKey, roomId);
        editor.putString(groupIdKey, groupId);
        editor.putBoolean(isCreatorKey, isCreator);
        editor.commit();
    }

    public void clearRoom(Context context){
        if(prefs == null){
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void exitRoom(Context context){
        if(prefs == null){
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // An empty or missing room id means nothing is recorded, so no request is sent.
        if(!TextUtils.isEmpty(prefs.getString(roomIdKey, ""))){
            String roomId = prefs.getString(roomIdKey, "");
            String groupId = prefs.getString(groupIdKey, "");
            boolean isCreator = prefs.getBoolean(isCreatorKey, false);
            if(isCreator){
                endRoom(context, roomId);
            } else {
                quitRoom(context, roomId);
            }
        }


    }

    private void endRoom(Context context, String roomId){
        // Seconds shifted by the app's server time offset: 5,500 ms with an offset of 2 gives "7".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.ROOM_ID, String.valueOf(roomId));
        String sign = RequestSigner.sign(Const2.UrlConfig.ROOM_CLOSE_URL, params, timestamp);
        RequestTask reqeustTask = new RequestTask(context, null);
        // Sent as GET with the params map attached; RequestTask gets null as its second argument
        // and nothing here consumes a response.
        reqeustTask.builder().url(sign)
                .method(FProtocol.HttpMethod.GET)
                .params(params)
                .build().execute();
    }

    private void quitRoom(Context context, String roomId){
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());
        final HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("guid", AppUtil.getGuid());
        params.put(Const2.ParamKeys.USER_ID, HeydoApplication.instance.getUserInfo().getUser().get_uid());
        String sign = RequestSigner.sign(Const2.UrlConfig.ROOM_QUIT_URL, params, timestamp);
        RequestTask reqeustTask = new RequestTask(context, null);
        // Unlike endRoom, only the signed URL is handed to the builder, with no explicit method or
        // params, and the signed params also include the user id.
        reqeustTask.builder().url(sign).build().execute();
    }
}
