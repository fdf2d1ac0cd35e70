/*
 * Process-wide Observable that broadcasts picture events; the argument type tells observers which
 * event happened.
 */
package com.jt.liaop.find.picture;

import android.os.Bundle;

import java.util.Observable;

/**
 * 图片变化的通知：发布、点赞变化、删除。
 * 观察者按参数区分：null 表示有新图片（重新加载），String 是被删除图片的 id，
 * Bundle 是某张图片的变化（pic_id、pic_change_type、pic_like_count、is_pic_like）。
 */
public class PictureEventBus extends Observable {
    private static PictureEventBus instance;

    private PictureEventBus() {
    }

    /**
     * Lazily created once; synchronized so concurrent first calls share one instance.
     */
    public static synchronized PictureEventBus getInstance() {
        if (instance == null) {
            instance = new PictureEventBus();
        }
        return instance;
    }

    /**
     * setChanged must come first, or Observable.notifyObservers does nothing.
     */
    private void post(Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    public void notifyPictureReleased() {
        post(null);
    }

    public void notifyChanged(Bundle change) {
        post(change);
    }

    public void notifyPictureDeleted(String pictureId) {
        post(pictureId);
    }
}
