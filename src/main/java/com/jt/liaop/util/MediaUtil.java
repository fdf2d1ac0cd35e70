/*
 * Wraps one shared MediaPlayer behind an eagerly created singleton. play starts playback from an
 * open file stream and reuses the current player. playUri starts playback from a URI, releasing
 * the current player and creating a new one. The completion callback is kept in a field so it
 * survives that swap.
 */
package com.jt.liaop.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.jt.liaop.HeydoApplication;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtil {

    private static MediaUtil instance = new MediaUtil();
    private static final String TAG = "MediaUtil";
    private MediaPlayer player;
    private PlayCallback completionCallback;

    public static MediaUtil getInstance() {
        return instance;
    }

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * The listener captures this callback. If playUri later replaces the player, the callback is
     * attached to the new player as well.
     */
    public void setCompletionCallback(final PlayCallback callback) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onPlayback();
                }
            });
        }
        completionCallback = callback;
    }

    /**
     * The callback fires before the new track loads. reset moves the player back to idle so
     * setDataSource is allowed again, and prepare runs synchronously before start. IOException is
     * logged; other exceptions reach the caller.
     */
    public void play(FileInputStream fileInputStream) {
        try {
            if (completionCallback != null) {
                completionCallback.onPlayback();
            }
            player.reset();
            player.setDataSource(fileInputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Releases the shared player and replaces it. create returns null on failure,
     * which makes getDuration throw.
     */
    public long playUri(String uri) {
        if (player != null) {
            player.release();
        }
        // create returns a prepared player that has not been started, and the returned duration is
        // in milliseconds.
        player = MediaPlayer.create(HeydoApplication.getAppContext(),Uri.parse(uri));
        if (completionCallback != null) {
            setCompletionCallback(completionCallback);
        }
        return player.getDuration();
    }

    public interface PlayCallback {
        void onPlayback();
    }
}
