/*
 * Contract for controlling a one-to-one call room: a view registers and unregisters itself, and
 * the remaining methods cover placing, answering and ending calls, loading room data, and in-call
 * actions such as messages, gifts, follows, blocking, reports and gift counts keyed by string.
 */
package com.jt.liaop.find.audio;

import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.personal.entity.GiftInfo;

import java.util.Map;

public interface AudioPresenter {

    void addViewListener(AudioView view);

    void removeViewListener(AudioView view);

    void answerCall();

    void loadRoomInfo(String roomid);

    /**
     * isVideo picks a video call rather than an audio-only one, and sourceType is passed through
     * as a plain int.
     */
    void placeCall(String channelId, String peerUid, boolean isVideo, int sourceType);

    void stopRoom();

    void cancelOrder();

    void askForGift();

    void minimizeToFloatWindow();

    void closeRoom();

    void setGiftCounts(Map<String, Integer> map);

    void blockUser(String friendID);

    void reportRoom(String s, String content);

    void receiveInvite(String roomId, String inviterUid);

    void sendMessage(String s, String content);

    void followUser(UserEntity userInfo);

    void sendGift(GiftInfo.GiftListBean item);

    /**
     * Leaves a call in progress, cancels one still ringing out, or refuses one ringing in.
     */
    void hangUp();


}
