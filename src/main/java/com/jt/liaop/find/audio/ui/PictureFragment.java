/*
 * Displays one picture, given by the picture_url argument, in a gesture image view and pans it
 * sideways as PictureHelper reports orientation. The image is decoded through the Fresco pipeline,
 * copied, and set on the UI thread. PictureHelper is created once the activity exists, is resumed
 * and stopped as the fragment becomes visible or hidden, and is stopped with its timer cancelled
 * on destroy. Each onOrientation call turns tvec[1] into a horizontal shift, clamps it to the
 * image's bounds and animates there over 100 ms.
 */
package com.jt.liaop.find.audio.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnolio.log.Logger;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.find.picture.PictureHelper;
import com.jt.liaop.find.picture.gesture_imageview.GestureAnimator;
import com.jt.liaop.find.picture.gesture_imageview.GestureAnimatorListener;
import com.jt.liaop.find.picture.gesture_imageview.GestureImageView;

public class PictureFragment extends BaseFragment implements PictureHelper.PictureCallback{
    /**
     * Pan animation length in milliseconds, and the multiplier that turns tvec[1] into pixels of
     * horizontal shift.
     */
    private static final int ANIMATION_DURATION = 100;
    private static final float SCROLL_FACTOR = 50f;
    private GestureImageView imageView;
    private GestureAnimator scroller;
    private PictureHelper presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs, presenter is null, which the null checks in setUserVisibleHint and
        // onDestroy allow for.
        presenter = new PictureHelper(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
            presenter.cancelTimer();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a picture_url string. The view is built in code rather than
        // inflated.
        String picUrl = getArguments().getString("picture_url");
        imageView = new GestureImageView(getActivity());
        // scroller is the animator that moveImage reuses. Its listener moves and redraws the image
        // at each animated position.
        scroller = new GestureAnimator();
        scroller.setDuration(ANIMATION_DURATION);
        scroller.setListener(new GestureAnimatorListener() {
            @Override
            public void onMove(float x, float y) {
                imageView.setPosition(x, y);
                imageView.redraw();
            }
        });

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, which
        // is why setting the bitmap is posted to the UI thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                int c = bitmap.getWidth() * bitmap.getHeight();
                Logger.e("devtrace", "bitmap's width is " + bitmap.getWidth() + " bitmap's height " + bitmap.getHeight());
                Logger.e("devtrace", "c is " + c + "count is " + bitmap.getByteCount());
                Logger.e("devtrace", "isRecycled " + bitmap.isRecycled());
                // A detached fragment has no activity, and in that case the result is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The pipeline releases its bitmap after this callback returns, so a copy is shown.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(copy);
                    }
                });
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Logger.e("devfail", "zzzzzonFailureImplzzzzzzzzzzz " + dataSource);
            }
        }, CallerThreadExecutor.getInstance());



        GestureAnimator animator = new GestureAnimator();
        animator.setDuration(ANIMATION_DURATION);
        animator.setListener(new GestureAnimatorListener() {
            @Override
            public void onMove(float x, float y) {
                imageView.setPosition(x, y);
                imageView.redraw();
            }
        });
        return imageView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.resume();
            }
        } else {
            if(presenter != null) {
                presenter.stop();
            }
        }
    }

    @Override
    public void onOrientation(float[] tvec, float[] qVec) {
        // Only the second component of tvec is used, and qVec is ignored. For example, tvec[1] =
        // 0.4 gives a shift of 0.4*50 = 20 px.
        float xDisplace = tvec[1] * SCROLL_FACTOR;
        moveImage(xDisplace);
    }

    private void moveImage(float xDisplace) {
        float x = imageView.getImageX() + xDisplace;
        int imageWidth = imageView.getScaledWidth();
        // the minimum x value is displayWidth - imageWidth/2, the left half of the image
        int bound1 = -imageWidth/2 + imageView.getDisplayWidth();
        // the maximum x value is imageWidth/2, the right half of the image
        int bound2 = imageWidth/2;
        // when we move to the left bound, position this image on left edge
        if (x < bound1) {
            x = bound1;
        } else if (x > bound2) {
            x = bound2;
        }
        // For example, a scaled width of 2000 in a 1080 display gives bounds 80 and 1000, so a
        // target of 1100 is clamped to 1000 and one of -50 to 80. The animator is reset and
        // retargeted for each event, and Y stays where it is.
        scroller.reset();
        scroller.setTargetX(x);
        scroller.setTargetY(imageView.getImageY());
        imageView.startAnimation(scroller);
    }
}
