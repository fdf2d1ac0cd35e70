/*
 * Callbacks the call screen implements to receive order and user details, talk time in seconds,
 * ringing direction, remote stream state, the first decoded remote video frame, chat messages, a
 * low-balance notice and the end-of-call summary.
 */
package com.jt.liaop.find.audio;

import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;

public interface AudioView{

    void showOrder(AudioOrderEntity order);

    void showDuration(long talkSeconds);

    void onRemoteStreamState(int state);

    void showUserInfo(UserEntity user);

    void showAudioEnd(AudioEndEntity bean, long seconds);

    void onFirstRemoteVideoDecoded(String uid, int width, int height);

    void showMessage(String uid, String content);

    void onChannelJoined(String roomId);

    void showRinging(boolean incoming);

    void onBalanceLow();

    void onAudioStart();

    void onAudioStop();

    void onAudioLeave();
}
