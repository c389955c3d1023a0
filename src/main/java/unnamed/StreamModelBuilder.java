/*
 * Request builder for models loaded either as an InputStream or as a ParcelFileDescriptor. The
 * constructor builds a combined decode-and-transcode loader from the two model loaders and passes
 * it to ModelRequestBuilder, keeping the loaders and the request tracker. buildBitmapLoader and
 * buildStreamLoader then create narrower builders from the same loaders and register them with the
 * tracker.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamModelBuilder<ModelType> extends ModelRequestBuilder<ModelType> {
    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    private final RequestTracker requestTracker;
    
    /**
     * Returns null when both model loaders are null. Otherwise both are wrapped in one
     * StreamAndDescriptorLoader, a decoder from StreamBitmapInput to the resource class is taken
     * from the image loader, and the transcoder is optionsTranscoder if non-null, else the image
     * loader's for the resource and transcoded classes.
     */
    private static <A, Z, R> BitmapDecoderLoader<A, StreamBitmapInput, Z, R> buildLoader(ImageLoader imageLoader, ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader, Class<Z> resourceClass, Class<R> transcodedClass, BitmapTranscoder<Z, R> optionsTranscoder) {
        BitmapDecoderLoader<A, StreamBitmapInput, Z, R> loader;
        if(streamLoader == null && fileDescriptorLoader == null) {
            loader = null;
        } else {
            BitmapTranscoder<Z, R> transcoder = optionsTranscoder != null?optionsTranscoder:imageLoader.getTranscoder(resourceClass, transcodedClass);
            BitmapDecoder<StreamBitmapInput, Z> decoder = imageLoader.getDecoder(StreamBitmapInput.class, resourceClass);
            StreamAndDescriptorLoader streamFetcher = new StreamAndDescriptorLoader<>(streamLoader, fileDescriptorLoader);
            loader = new BitmapDecoderLoader<>(streamFetcher, transcoder, decoder);
        }
        
        return loader;
    }
    
    StreamModelBuilder(Class<ModelType> modelClass, ModelLoader<ModelType, InputStream> streamLoader, ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context, ImageLoader loader, DecoderFactory decoderFactory, EncoderFactory encoderFactory, RequestTracker requestTracker) {
        // Always passes DecodedType and TranscodedType with no override transcoder, so the image
        // loader's own transcoder is chosen.
        super(context, modelClass, buildLoader(loader, streamLoader, fileDescriptorLoader, DecodedType.class, TranscodedType.class, null), loader, decoderFactory, encoderFactory);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.requestTracker = requestTracker;
    }
    
    public BitmapModelLoader<ModelType> buildBitmapLoader() {
        // The bitmap builder keeps both loaders and the tracker; what track returns is handed to
        // the caller.
        return this.requestTracker.track(new BitmapModelLoader<>(this, this.streamLoader, this.fileDescriptorLoader, this.requestTracker));
    }
    
    /**
     * Unlike the bitmap builder, this one receives only the stream loader, so the file descriptor
     * loader plays no part.
     */
    public StreamOnlyModelLoader<ModelType> buildStreamLoader() {
        return this.requestTracker.track(new StreamOnlyModelLoader<>(this, this.streamLoader, this.requestTracker));
    }
}
