package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.nio.ByteBuffer;

import bytes.BytesResource;
import gif.GifImageDrawable;
import load.Options;
import util.ByteBufferUtil;

public class GifBytesTranscoder implements ResourceTranscoder<GifImageDrawable, byte[]> {
    /**
     * Returns the bytes held in the drawable's buffer. toTranscode is not recycled, so its owner
     * still has to release it.
     */
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifImageDrawable> toTranscode,
            @NonNull Options options) {
        GifImageDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
