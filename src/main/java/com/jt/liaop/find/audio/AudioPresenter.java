package com.jt.liaop.find.audio;

import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.personal.entity.GiftInfo;

import java.util.Map;

/**
 * Drives the audio room screen and reports results to every registered AudioView.
 */
public interface AudioPresenter {

    void addViewListener(AudioView view);

    void removeViewListener(AudioView view);

    void loadData();

    void loadRoomInfo(String roomid);

    void startRoom(String roomid,String startTime, boolean isVideo, int privatePrice);

    void stopRoom();

    void cancelOrder();

    void pauseRoom();

    void resumeRoom();

    void closeRoom();

    void updateRankings(Map<String, Integer> map);

    void blockUser(String friendID);

    void reportRoom(String s, String content);

    void updateRoomSettings(String roomid,String option);

    void sendMessage(String s, String content);

    void followUser(UserEntity userInfo);

    void sendGift(GiftInfo.GiftListBean item);

    /**
     * Counterpart to addViewListener for cleanup; call when the screen is finished.
     */
    void releaseResources();


}
