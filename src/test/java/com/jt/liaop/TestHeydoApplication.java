/*
 * Replaces the app's Fresco setup with a pipeline that keeps encoded data in Java buffers and
 * decodes images through BitmapFactory. SoLoader is put in test mode first, and the native-code
 * flag is turned off on the builder before Fresco.initialize receives the built config.
 */
package com.jt.liaop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.references.ResourceReleaser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (picked by name for HeydoApplication): Fresco's native code
 * can't load on a desktop CPU, so the pipeline runs on Java memory and BitmapFactory.
 */
public class TestHeydoApplication extends HeydoApplication {

    @Override
    protected void initFresco() {
        // Runs before any pipeline setup, so nothing later tries to load native libraries outside
        // test mode.
        SoLoader.setInTestMode();
        // BUFFER_MEMORY keeps encoded image bytes in Java-heap buffers instead of native memory
        // chunks.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(new ImageDecoder() {
                    @Override
                    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
                        // Every format goes through BitmapFactory at full size: the length,
                        // quality and decode options are ignored, and the result is marked full
                        // quality with rotation 0.
                        Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                        return new CloseableStaticBitmap(bitmap, new ResourceReleaser<Bitmap>() {
                            @Override
                            public void release(Bitmap value) {
                                // Recycles the bitmap when the closeable image's reference is
                                // released.
                                value.recycle();
                            }
                        }, ImmutableQualityInfo.FULL_QUALITY, 0);
                    }
                });
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
