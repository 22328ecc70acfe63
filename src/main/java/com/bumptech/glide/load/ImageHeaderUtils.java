/*
 * Asks a list of ImageHeaderParser instances, in order, for an image's orientation or type, and
 * returns the first definite answer. firstOrientation and firstType hold the shared first-match
 * loop. Each public overload wraps its source in an OrientationReader or TypeReader that feeds one
 * parser at a time. Stream sources are marked once and reset after every parser, and
 * file-descriptor sources are rewound before and after every parser, so each parser reads from the
 * start of the data.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderUtils {
    /**
     * Read limit passed to mark(): a parser may consume up to this many bytes and the stream can
     * still be reset to the marked start for the next parser.
     */
    public static final int STREAM_MARK_LIMIT = 5242880;

    /**
     * Adapts one data source to a single parser call, so the first-match loop does not depend on
     * whether the data comes from a stream or a file descriptor.
     */
    public interface OrientationReader {
        int read(ImageHeaderParser parser) throws IOException;
    }

    public interface TypeReader {
        ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Tries parsers in list order and stops at the first result other than -1, so later parsers
     * are never called once one succeeds. An empty list, or a list where every parser returns -1,
     * yields -1. For example, results of -1 and then 3 return 3 without asking a third parser. An
     * IOException from any parser ends the search.
     */
    public static int firstOrientation(@NonNull List<ImageHeaderParser> list, OrientationReader orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationReader.read(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType firstType(@NonNull List<ImageHeaderParser> list, TypeReader typeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.read(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull final ArrayPool arrayPool) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (inputStream == null) {
            return -1;
        }
        // Parsers read one after another from the same stream, so it must support mark/reset.
        // Otherwise it is wrapped in a buffered stream whose buffer comes from arrayPool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        final InputStream inputStream2 = inputStream;
        // Marking once before the loop makes every reset return to the same starting byte.
        inputStream2.mark(STREAM_MARK_LIMIT);
        return firstOrientation(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(inputStream2, arrayPool);
                } finally {
                    // The reset is in finally so the next parser starts at the mark even when this
                    // one throws.
                    inputStream2.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull final ArrayPool arrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        final InputStream inputStream2 = inputStream;
        inputStream2.mark(STREAM_MARK_LIMIT);
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
                try {
                    // Unlike getOrientation, the parser receives only the stream and not
                    // arrayPool.
                    return parser.getType(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    @RequiresApi(21)
    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool arrayPool) throws IOException {
        return firstOrientation(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    // There is no mark to return to, so a fresh buffered stream is opened on the
                    // rewound descriptor for each parser.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = parser.getOrientation(recyclableBufferedInputStream, arrayPool);
                } catch (Throwable th) {
                    // The stream is still null only if rewinding or opening failed, and then there
                    // is nothing to close.
                    if (recyclableBufferedInputStream != null) {
                        try {
                            recyclableBufferedInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The descriptor is rewound even on failure, so it is left at its start before
                    // the error propagates out of the search.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    recyclableBufferedInputStream.close();
                } catch (IOException ignored) {
                }
                // The descriptor is rewound again after a successful parse so the next parser, or
                // any later user of the descriptor, starts from the beginning.
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
                // The same buffer object is handed to every parser, and its position is not reset
                // here between parsers.
                return parser.getType(byteBuffer);
            }
        });
    }

    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool arrayPool) throws IOException {
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Follows the same steps as the file-descriptor getOrientation: rewind, open,
                    // parse, close without propagating close errors, and rewind again.
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = parser.getType(recyclableBufferedInputStream);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        try {
                            recyclableBufferedInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    recyclableBufferedInputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }
}
