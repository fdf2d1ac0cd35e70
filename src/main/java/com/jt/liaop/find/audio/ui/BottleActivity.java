/*
 * Plays a one-shot bottle animation and then closes itself. onCreate finds the bottle image and
 * starts the fly-up animation. When that ends, the fade animation is started on the same image and
 * the activity finishes in the same callback.
 */
package com.jt.liaop.find.audio.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jt.liaop.R;

public class BottleActivity extends AppCompatActivity {

    private ImageView bottleImage;

    @Override protected void onCreate(@NonNull final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottle_layout);
        initViews();
        playBottleAnimation();
    }

    private void playBottleAnimation() {
        final Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fly_to_top1);
        bottleImage.startAnimation(animation);

        // The listener is added after startAnimation and still catches the end, because the
        // animation only advances on later frames.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(final Animation animation) {

            }

            @Override public void onAnimationEnd(final Animation animation) {
                bottleImage.startAnimation(alpha);
                // Called right after starting the fade, so the fade does not hold the screen open.
                finish();
            }

            @Override public void onAnimationRepeat(final Animation animation) {

            }
        });
    }

    private void initViews() {
        bottleImage = (ImageView) findViewById(R.id.iv_pingzi1);
    }
}
