/*
 * Pages through full-screen photos, one zoomable view per picture. instantiateItem inflates a
 * page, attaches a PhotoViewAttacher to its image and has Glide load the picture into
 * ScaledBitmapTarget. That target shrinks the bitmap to the screen before showing it. destroyItem
 * removes the page and its cache entry, so a page that comes back is inflated and loaded again.
 * Taps on a photo are passed to the PhotoTapListener set through setTapListener.
 */
package com.jt.liaop.personal.pic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.jt.liaop.R;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.personal.pic.display.ScreenMetrics;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager of full-screen photos. A page view is created per position and kept in viewCache while
 * instantiated; destroying a page detaches it and drops it from viewCache.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Called on every photo tap without a null check, so setTapListener must be called before a
     * photo can be tapped.
     */
    public PhotoTapListener tapListener;
    private List<PicListEntity> pics;
    /**
     * Sized to the list length up front; entries are removed when their pages are destroyed.
     */
    private SparseArray<View> viewCache;
    private ViewGroup container;

    /**
     * The list is kept by reference and read for both getCount and the image URLs.
     */
    public PhotoPagerAdapter(Context context, List<PicListEntity> pics) {
        this.context = context;
        this.pics = pics;
        int size = pics.size();
        viewCache = new SparseArray<>(size);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.container == null) {
            this.container = container;
        }
        View v = viewCache.get(position);
        if (v == null) {
            // Inflated without attaching; the page is added to the container further down, once
            // for both new and cached views.
            v = LayoutInflater.from(context).inflate(R.layout.vp_item_image, container, false);
            v.setTag(position);

            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            // The attacher adds pinch-zoom and tap handling to the page's ImageView.
            final PhotoViewAttacher photoView = new PhotoViewAttacher(imageView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The picture is decoded as a Bitmap so ScaledBitmapTarget can resize it before it is
            // shown.
            Glide.with(context)
                    .load(pics.get(position).picture.picture_url)
                    .asBitmap()
                    .into(new ScaledBitmapTarget(photoView));
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    tapListener.onTap();
                }
            });
            viewCache.put(position, v);
        }
        // A destroyed page was dropped from viewCache and is inflated again above. The matching
        // destroy call removes the view, so a view is never added twice.
        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cache entry means a page scrolled back in is inflated and downloaded again.
        container.removeView((View) object);
        viewCache.remove(position);
    }

    public void setTapListener(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    // Shrinks the loaded bitmap to fit the screen before showing it
    private class ScaledBitmapTarget extends SimpleTarget<Bitmap> {
        private PhotoViewAttacher photoView;

        public ScaledBitmapTarget(PhotoViewAttacher photoView) {
            this.photoView = photoView;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Example: a 2000x1000 bitmap on a 1080x1920 screen gives out 1080x1000, so sx is
            // min(0.54, 1.0) = 0.54 and the result is 1080x540.
            int bmpWidth = resource.getWidth();
            int bmpHeight = resource.getHeight();
            // The context given to the constructor must be an Activity, or this cast throws.
            int screenWidth = ScreenMetrics.getInstance().getScreenWidth((Activity) context);
            int screenHeight = ScreenMetrics.getInstance().getScreenHeight((Activity) context);
            int outWidth = bmpWidth <= screenWidth ? bmpWidth : screenWidth;
            int outHeight = bmpHeight <= screenHeight ? bmpHeight : screenHeight;
            // A bitmap that already fits the screen in both directions is shown unchanged.
            if (outWidth == bmpWidth && outHeight == bmpHeight) {
                photoView.getImageView().setImageBitmap(resource);
                // Makes the attacher recompute its display for the new drawable.
                photoView.update();
                return;
            }
            // The smaller of the two ratios is used for both axes, keeping the aspect ratio while
            // fitting both screen limits.
            float sx = Math.min((float) outWidth / bmpWidth, (float) outHeight / bmpHeight);
            float sy = sx;
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            Bitmap bmp = Bitmap.createBitmap(resource, 0, 0, bmpWidth, bmpHeight, matrix, true);
            photoView.getImageView().setImageBitmap(bmp);
            photoView.update();
        }
    }

    /**
     * Notified of each tap on a shown photo.
     */
    public interface PhotoTapListener{
        void onTap();
    }
}
