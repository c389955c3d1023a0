package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * A request builder for images loaded from stream inputs, cross-fading by default.
 *
 * @param <ModelType> The type of model to load.
 * @see #fitCenter()
 * @see #centerCrop()
 * @see #setDecoder(ImageDecoder)
 * @see #setTransformations(ImageTransformation[])
 */
public class ModelRequestBuilder2<ModelType> extends ModelRequestBuilder<ModelType, StreamBitmapInput, DecodedImage, ImageDrawable> {

    /**
     * Each apply* override forwards to the typed set* method, which calls super.apply* directly;
     * calling this.apply* there instead would recurse without end.
     */
    @Override
    public ModelRequestBuilder overrideSize(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public ModelRequestBuilder applyDecoder(ImageDecoder decoder) {
        return setDecoder(decoder);
    }

    @Override
    public ModelRequestBuilder applyEncoder(ImageEncoder resourceEncoder) {
        return setEncoder(resourceEncoder);
    }

    @Override
    public ModelRequestBuilder applyListener(ImageRequestListener requestListener) {
        return setListener(requestListener);
    }

    @Override
    public ModelRequestBuilder applySignature(CacheSignature signature) {
        return setSignature(signature);
    }

    /**
     * The cast is unchecked and erased, so a model of the wrong type is not rejected here.
     */
    @Override
    public ModelRequestBuilder applyModel(Object model) {
        return setModel((ModelType) model);
    }

    @Override
    public ModelRequestBuilder applyCacheable(boolean isMemoryCacheable) {
        return setCacheable(isMemoryCacheable);
    }

    @Override
    public ModelRequestBuilder applyTransformations(ImageTransformation[] transformations) {
        return setTransformations(transformations);
    }

    /**
     * clone and cloneBuilder both return the typed copy made by the parent's cloneBuilder.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneTyped();
    }

    @Override
    public ModelRequestBuilder cloneBuilder() {
        return cloneTyped();
    }

    @Override
    public ModelRequestBuilder resetConfig() {
        return useDefaults();
    }

    /**
     * Cross-fade is applied during construction, so a new builder already has the cross-fade
     * animation factory set.
     */
    ModelRequestBuilder2(Context context,
                         Class<ModelType> modelClass,
                         ImageLoadProvider<ModelType, StreamBitmapInput, DecodedImage, ImageDrawable> imageModelLoader,
                         ImageLoader glide,
                         ImageRequestTracker requestTracker,
                         ImageRequestLifecycle lifecycle) {
        super(context, modelClass, imageModelLoader, ImageDrawable.class, glide, requestTracker, lifecycle);
        crossFade();
    }

    /**
     * Sets the listener of the request.
     *
     * @param requestListener The listener.
     */
    public ModelRequestBuilder2<ModelType> setListener(ImageRequestListener<StreamBitmapInput, DecodedImage> requestListener) {
        super.applyListener(requestListener);
        return this;
    }

    /**
     * Applies the loader's center-crop transformation to the loaded resource.
     */
    public ModelRequestBuilder2<ModelType> centerCrop() {
        // Replaces any earlier transformations with the single center-crop one.
        return setTransformations(new ImageTransformation[]{imageLoader.getCenterCropTransformation()});
    }

    /**
     * Applies the loader's fit-center transformation to the loaded resource.
     */
    public ModelRequestBuilder2<ModelType> fitCenter() {
        // Replaces any earlier transformations with the single fit-center one.
        return setTransformations(new ImageTransformation[]{imageLoader.getFitCenterTransformation()});

    }

    /**
     * Sets the transformation(s) that will be applied to the resource obtained by the load.
     *
     * @param transformations One or more transformations to apply in order.
     */
    public ModelRequestBuilder2<ModelType> setTransformations(ImageTransformation<DecodedImage>... transformations) {
        super.applyTransformations(transformations);
        return this;
    }

    /**
     * Sets a cross-fade animation factory.
     */
    public final ModelRequestBuilder2<ModelType> crossFade() {
        // Final because the constructor calls it, and an override would run before the subclass
        // fields are initialized.
        super.applyAnimationFactory(new CrossFadeAnimationFactory());
        return this;
    }

    /**
     * Resets any previously applied options.
     *
     * @see ModelRequestBuilder#resetConfig()
     */
    public ModelRequestBuilder2<ModelType> useDefaults() {
        super.resetConfig();
        return this;
    }

    /**
     * Applies the given signature to the request.
     *
     * @param signature the signature to apply
     */
    public ModelRequestBuilder2<ModelType> setSignature(CacheSignature signature) {
        super.applySignature(signature);
        return this;
    }

    /**
     * Determines whether or not loaded resources will be kept in the memory cache.
     *
     * @param isMemoryCacheable true to enable memory caching.
     */
    public ModelRequestBuilder2<ModelType> setCacheable(boolean isMemoryCacheable) {
        super.applyCacheable(isMemoryCacheable);
        return this;
    }

    /**
     * Sets an explicit size for the request.
     */
    public ModelRequestBuilder2<ModelType> setOverrideSize(int width, int height) {
        super.overrideSize(width, height);
        return this;
    }

    /**
     * Sets the decoder of the request.
     *
     * @param decoder The decoder.
     */
    public ModelRequestBuilder2<ModelType> setDecoder(ImageDecoder<StreamBitmapInput> decoder) {
        super.applyDecoder(decoder);
        return this;
    }

    /**
     * Sets the encoder of the request.
     *
     * @param resourceEncoder The encoder.
     */
    public ModelRequestBuilder2<ModelType> setEncoder(ImageEncoder resourceEncoder) {
        super.applyEncoder(resourceEncoder);
        return this;
    }

    /**
     * The model to load.
     *
     * @param model The model.
     */
    public ModelRequestBuilder2<ModelType> setModel(ModelType model) {
        super.applyModel(model);
        return this;
    }

    /**
     * Clones this request builder.
     *
     * @see #cloneTyped()
     */
    @SuppressWarnings("unchecked")
    public ModelRequestBuilder2<ModelType> cloneTyped() {
        // Unchecked: relies on super.cloneBuilder returning an instance of this class.
        return (ModelRequestBuilder2<ModelType>) super.cloneBuilder();
    }

    @Override
    public ImageTarget<ImageDrawable> into(ImageView view) {
        return super.into(view);
    }

    /**
     * Hooks the parent calls to request fit-center or center-crop; both replace existing
     * transformations.
     */
    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }
}
