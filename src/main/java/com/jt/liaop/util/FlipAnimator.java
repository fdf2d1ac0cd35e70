/*
 * Runs a card flip as two animator sets loaded from resources, started together: one turns a view
 * out and one turns another in. Callers take the shared instance from getInstance and call prepare
 * with the view whose clicks are blocked during the flip. They then call flipForward or
 * flipBackward, which use the sets that prepare creates. flipFinished is cleared when either set
 * starts and set again when either ends.
 */
package com.jt.liaop.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.util.Log;
import android.view.View;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;

public class FlipAnimator {


    public AnimatorSet outAnimator,inAnimator;
    public static FlipAnimator instance;
    public boolean flipFinished;

    public static FlipAnimator getInstance(){
         if(instance == null){
              instance = new FlipAnimator();
          }
        return instance;
    }
    /**
     * Each call loads fresh sets, so listeners bound to an earlier view stay on the old sets only.
     * The view becomes unclickable when the out set starts and clickable again when the in set
     * ends.
     */
    public void prepare(final View view){
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(HeydoApplication.getAppContext(), R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(HeydoApplication.getAppContext(), R.animator.anim_in);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setClickable(false);
                flipFinished = false;
                Log.e("lty", "mRightOutSet  start ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("lty", "mRightOutSet  end ");
                flipFinished = true;
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flipFinished = false;
                Log.e("lty", "mLeftInSet  start ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setClickable(true);
                flipFinished = true;
                Log.e("lty", "mLeftInSet  end ");
            }
        });
    }


    public void setCameraDistance(View out, View in){
        // 设置x,y轴转动的远点长度
        int distance = 800 * 20;
        float scale = HeydoApplication.getAppContext().getResources().getDisplayMetrics().density * distance;
        out.setCameraDistance(scale);
        in.setCameraDistance(scale);
    }

    /**
     * Swaps the targets used by flipForward: the out set runs on in and the in set runs on out,
     * which reverses the flip.
     */
    public void flipBackward(View out, View in){
        outAnimator.setTarget(in);
        inAnimator.setTarget(out);
        outAnimator.start();
        inAnimator.start();
    }
    public void flipForward(View out, View in){
        outAnimator.setTarget(out);
        inAnimator.setTarget(in);
        outAnimator.start();
        inAnimator.start();
    }

    public boolean getFlipFinished(){
        return flipFinished;
    }

}
