/*
 * Loads a native library when the class is first used, and passes each RGB frame (int pixel array,
 * width, height, rotation) to a single observer, with separate paths for remote and local frames;
 * enablePreProcessing hands a boolean to the native side.
 */
package com.jt.liaop.find;

public class VideoPreProcessing {
    static {
        System.loadLibrary("apm-plugin-video-preprocessing");
    }
    public interface RgbFrameObserver{
        void onRemoteVideoFrameRgb2(int[] data, int width, int height,int rotation);
        void onLocalVideoFrameRgb2(int[] data, int width, int height,int rotation);
    };

    private RgbFrameObserver observer;
    public VideoPreProcessing(RgbFrameObserver observer) {
        this.observer = observer;
    }

    public void onRemoteVideoFrameRgb(int[] data, int width, int height,int rotation) {
        // If no observer was given, the frame is dropped without any error.
        if(observer != null){
            observer.onRemoteVideoFrameRgb2(data,width,height,rotation);
        }
    }
    public void onLocalVideoFrameRgb(int[] data, int width, int height,int rotation){
        if(observer != null){
            observer.onLocalVideoFrameRgb2(data,width,height,rotation);
        }
    }
    public native void enablePreProcessing(boolean enable);
}
