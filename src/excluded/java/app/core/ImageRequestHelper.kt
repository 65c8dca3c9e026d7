/*
 * Turns an ImageRequest and a resolved Size into the ImageOptions used for decoding, and builds
 * the ErrorResult and lifecycle observer for a request. createOptions carries most of the logic.
 * It keeps the requested bitmap config only when hasNoTransformations and isHardwareAllowed both
 * pass; the latter consults isConfigAllowed and the shared memoryPolicy. Otherwise it falls back
 * to ARGB_8888. The memoryPolicy is built once at construction from memoryConfig and read by both
 * canUseMemoryCache and isHardwareAllowed.
 */
package app.core

import android.graphics.Bitmap
import coil.request.NullRequestDataException

/**
 * sizeResolver is consulted only in createOptions, to decide whether network loading stays enabled
 * for the request.
 */
class ImageRequestHelper(
    val defaults: ImageLoader,
    val sizeResolver: ContextLifecycleObserver,
    memoryConfig: MemoryConfig,
) {
    val memoryPolicy: MemoryPolicy = memoryPolicyFactory.create(memoryConfig)

    /**
     * A non-hardware config always qualifies; a hardware config qualifies only when memoryPolicy
     * allows hardware in general.
     */
    fun canUseMemoryCache(options: ImageOptions): Boolean {
        return !options.config.isHardware || memoryPolicy.allowsHardware()
    }

    /**
     * A NullRequestDataException (missing request data) prefers the fallback drawable and uses the
     * error drawable only when no fallback is set. Every other failure uses the error drawable,
     * which may itself be null.
     */
    fun toErrorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
        val error =
            if (throwable is NullRequestDataException) {
                request.fallbackDrawable ?: request.errorDrawable
            } else {
                request.errorDrawable
            }
        return ErrorResult(
            drawable = error,
            request = request,
            throwable = throwable,
        )
    }

    /**
     * Return 'true' if [config] is not a hardware config or the [request] allows hardware Bitmaps.
     */
    fun isConfigAllowed(request: ImageRequest, config: Bitmap.Config): Boolean {
        if (!config.isHardware) {
            return true
        }
        if (!request.allowHardware) {
            return false
        }
        // The target is read and not used.
        request.target
        return true
    }

    /**
     * Return 'true' if the requested config isn't a hardware config, or if hardware Bitmaps
     * are allowed for the request and for [size].
     */
    fun isHardwareAllowed(request: ImageRequest, size: Size): Boolean {
        // Any non-hardware config short-circuits to true before either check runs. A hardware
        // config with allowHardware true, but a size the memoryPolicy rejects, returns false.
        return if (
            request.bitmapConfig.isHardware &&
            (!isConfigAllowed(request, request.bitmapConfig) || !memoryPolicy.allowsHardwareForSize(size))
        ) {
            false
        } else {
            true
        }
    }

    /**
     * Return 'true' if there are no transformations or the requested config
     * is in [allowedHardwareConfigs].
     */
    fun hasNoTransformations(request: ImageRequest): Boolean {
        // A request with transformations keeps its config only if that config is in
        // allowedHardwareConfigs; otherwise createOptions downgrades it to ARGB_8888.
        return request.transformations.isEmpty() ||
                request.bitmapConfig in allowedHardwareConfigs
    }

    fun createOptions(request: ImageRequest, size: Size): ImageOptions {
        val requestedConfig = request.bitmapConfig
        // Both checks must pass to keep the requested config. For example, a hardware config with
        // one transformation, not listed in allowedHardwareConfigs, fails the first check and
        // yields ARGB_8888.
        val safeConfig = if (hasNoTransformations(request) && isHardwareAllowed(request, size)) requestedConfig else Bitmap.Config.ARGB_8888
        val bitmapConfig = safeConfig

        // When sizeResolver reports the app is not in the foreground, network loading is disabled
        // whatever policy the request asked for.
        val networkCachePolicy = if (sizeResolver.isInForeground()) request.networkCachePolicy else CachePolicy.DISABLED

        // If either dimension is Undefined, FIT replaces the request's scale; only a fully defined
        // size keeps it.
        val scale = if (size.width == Dimension.Undefined || size.height == Dimension.Undefined) {
            Scale.FIT
        } else {
            request.scale
        }

        // allowRgb565 holds only if the request allows it, has no transformations and the chosen
        // config is not ALPHA_8; the remaining fields are copied from the request unchanged.
        return ImageOptions(
            context = request.context,
            config = bitmapConfig,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            allowInexactSize = InexactSizePolicy.allow(request),
            allowRgb565 = request.allowRgb565 &&
                    request.transformations.isEmpty() &&
                    bitmapConfig != Bitmap.Config.ALPHA_8,
            premultipliedAlpha = request.premultipliedAlpha,
            diskCacheKey = request.diskCacheKey,
            headers = request.headers,
            tags = request.tags,
            parameters = request.parameters,
            memoryCachePolicy = request.memoryCachePolicy,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = networkCachePolicy,
        )
    }

    /**
     * Create a [RequestObserver] for the [request]'s lifecycle and [job].
     */
    fun createLifecycleObserver(
        request: ImageRequest,
        job: Job,
    ): RequestObserver {
        val lifecycle = request.lifecycle
        request.target
        return LifecycleRequestObserver(lifecycle, job)
    }
}
