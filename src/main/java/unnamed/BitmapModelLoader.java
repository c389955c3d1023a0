/*
 * Configures a request builder that yields Bitmaps, decoding input fetched through a stream
 * loader, a file-descriptor loader or both; the static buildLoader assembles that pipeline before
 * the superclass constructor runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class BitmapModelLoader<ModelType> extends GenericRequestBuilder<ModelType, Bitmap> {

	private final ModelLoader<ModelType, InputStream> streamLoader;
	private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
	private final ImageLoader modelRegistry;
	private final RequestManager.RequestTracker requestTracker;

	private static <A, R> BitmapDecoderLoader<A, StreamBitmapInput, Bitmap, R> buildLoader(
            ImageLoader imageLoader, ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader, Class<R> transcodeClass, BitmapTranscoder<Bitmap, R> transcoder) {
		// With neither source there is nothing to load, so null is handed to the superclass as the
		// loader.
		if (streamLoader == null && fileDescriptorLoader == null) {
			return null;
        }
		if (transcoder == null) {
			// A null transcoder is replaced by the image loader's Bitmap-to-transcodeClass
			// transcoder; the constructor always passes null with Bitmap.class, so here it is a
			// Bitmap-to-Bitmap one.
			transcoder = imageLoader.buildTranscoder(Bitmap.class, transcodeClass);
		}
		BitmapDecoder streamDecoder = imageLoader.buildDecoder(StreamBitmapInput.class, Bitmap.class);
        // Either loader may be null here, provided the other is not.
        ModelLoader<A, StreamBitmapInput> loader = new StreamAndDescriptorLoader<A>(streamLoader, fileDescriptorLoader);
		return new BitmapDecoderLoader<A, StreamBitmapInput, Bitmap, R>(loader, transcoder, streamDecoder);
	}

	BitmapModelLoader(ModelRequestBuilder<ModelType, ?, ?, ?> other, ModelLoader<ModelType, InputStream> streamLoader,
                      ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader,
                      RequestManager.RequestTracker requestTracker) {
		super(buildLoader(other.imageLoader, streamLoader, fileDescriptorLoader, Bitmap.class, null), Bitmap.class, other);
		this.streamLoader = streamLoader;
		this.fileDescriptorLoader = fileDescriptorLoader;
		this.modelRegistry = other.imageLoader;
		this.requestTracker = requestTracker;
	}
}
