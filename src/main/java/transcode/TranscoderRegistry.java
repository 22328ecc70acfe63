/*
 * Stores transcoders keyed by source and target class and finds one for a requested pair. Entries
 * are kept in registration order and searched first to last. Every method locks on the registry,
 * so register, get and getTranscodeClasses can be called from several threads.
 */
package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(
            @NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass) {
        // When the decoded type already is the target type, the identity transcoder is returned
        // without consulting the list.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            @SuppressWarnings("unchecked")
            ResourceTranscoder<Z, R> result = (ResourceTranscoder<Z, R>) UnitTranscoder.get();
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            // The first matching entry wins, so an earlier, more general registration hides later
            // ones.
            if (entry.matches(decodedClass, transcodedClass)) {
                @SuppressWarnings("unchecked")
                ResourceTranscoder<Z, R> result = (ResourceTranscoder<Z, R>) entry.transcoder;
                return result;
            }
        }

        // Unlike in getTranscodeClasses, a pair with no match is an error here.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + decodedClass + " to " + transcodedClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>>
    getTranscodeClasses(@NonNull Class<Z> decodeClass, @NonNull Class<R> transcodeClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        if (transcodeClass.isAssignableFrom(decodeClass)) {
            transcodeClasses.add(transcodeClass);
            return transcodeClasses;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodeClass, transcodeClass)) {
                // The requested class is added once per matching entry, so the list may repeat it.
                // An empty list means no transcoder fits.
                transcodeClasses.add(transcodeClass);
            }
        }
        return transcodeClasses;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized <Z, R> void register(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry(decodedClass, transcodedClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> fromClass;
        public final Class<R> toClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(
                @NonNull Class<Z> fromClass,
                @NonNull Class<R> toClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> decodedClass, @NonNull Class<?> transcodedClass) {
            // An entry matches if it accepts a supertype of the decoded class and produces a
            // subtype of the requested class. For example, an entry from Drawable to byte[]
            // matches a request from BitmapDrawable to Object.
            return fromClass.isAssignableFrom(decodedClass) && transcodedClass.isAssignableFrom(toClass);
        }
    }
}
