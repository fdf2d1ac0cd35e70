package com.jt.liaop.find.audio;

import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.find.audio.entity.AudioEndEntity;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;

/**
 * Callbacks the audio room presenter drives; implementations are registered through
 * AudioPresenter.addViewListener.
 */
public interface AudioView{

    void showOrder(AudioOrderEntity order);

    void showDuration(long surplus_seconds);

    void showCountdown(int startCountdown);

    void showUserInfo(UserEntity user);

    void showAudioEnd(AudioEndEntity bean, long seconds);

    /**
     * The two int codes are passed through as given; their meaning is set by the caller.
     */
    void showRoomStatus(String msg, int code, int code1);

    void showMessage(String content, String senduserid);

    void showLoadError(String retcode);

    void showOpenState(boolean bool);

    void dismissDialog();

    void onAudioStart();

    void onAudioStop();

    void onAudioLeave();
}
