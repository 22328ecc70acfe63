/*
 * Converts a Drawable into bytes by handing it to one of two injected transcoders according to its
 * runtime type. A BitmapDrawable's bitmap is wrapped in a new resource backed by bitmapPool before
 * it goes to bitmapTranscoder. A GifDrawable goes to gifTranscoder as the same resource, retyped.
 */
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    /**
     * Returns null for drawables that are neither BitmapDrawable nor GifDrawable. toTranscode
     * itself is never recycled here.
     */
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap transcoder gets a new wrapper around the same bitmap, not toTranscode
            // itself.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options
            );
        }
        if (drawable instanceof GifDrawable) {
            // The instanceof check just above is what makes the unchecked cast in
            // castToGifResource hold.
            return gifTranscoder.transcode(castToGifResource(toTranscode), options);
        }
        // This is an unhandled Drawable type.
        return null;
    }

    /**
     * Unchecked cast that holds only after get() has been shown to be a GifDrawable.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Resource<GifDrawable> castToGifResource(@NonNull Resource<Drawable> toTranscode) {
        // Generics forbid a direct cast between these parameterized types, so the cast goes
        // through the raw type. The same object comes back, and nothing is checked at runtime.
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
