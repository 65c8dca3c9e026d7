/*
 * Bundles the settings of a Coil image request into one immutable value: context, bitmap config,
 * color space, target size and scale, format allowances, disk cache key, headers, tags, parameters
 * and the three cache policies. Instances compare by content rather than identity, so two option
 * sets built separately with the same values are equal. copy derives a variant by overriding only
 * the named fields.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build
import coil.request.CachePolicy
import coil.request.Parameters
import coil.size.Scale
import coil.size.Size
import okhttp3.Headers

class ImageOptions(
    val context: Context,
    val config: Bitmap.Config,
    val colorSpace: ColorSpace?,
    val size: Size,
    val scale: Scale,
    val allowInexactSize: Boolean,
    val allowRgb565: Boolean,
    val premultipliedAlpha: Boolean,
    val diskCacheKey: String?,
    val headers: Headers,
    val tags: Tags,
    val parameters: Parameters,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
) {

    /**
     * Each parameter defaults to this instance's current value. For example, copy(scale =
     * Scale.FIT) keeps the other fourteen fields and changes only the scale, and the original
     * stays unchanged because every field is a val.
     */
    fun copy(
        context: Context = this.context,
        config: Bitmap.Config = this.config,
        colorSpace: ColorSpace? = this.colorSpace,
        size: Size = this.size,
        scale: Scale = this.scale,
        allowInexactSize: Boolean = this.allowInexactSize,
        allowRgb565: Boolean = this.allowRgb565,
        premultipliedAlpha: Boolean = this.premultipliedAlpha,
        diskCacheKey: String? = this.diskCacheKey,
        headers: Headers = this.headers,
        tags: Tags = this.tags,
        parameters: Parameters = this.parameters,
        memoryCachePolicy: CachePolicy = this.memoryCachePolicy,
        diskCachePolicy: CachePolicy = this.diskCachePolicy,
        networkCachePolicy: CachePolicy = this.networkCachePolicy,
    ): ImageOptions = ImageOptions(
        context,
        config,
        colorSpace,
        size,
        scale,
        allowInexactSize,
        allowRgb565,
        premultipliedAlpha,
        diskCacheKey,
        headers,
        tags,
        parameters,
        memoryCachePolicy,
        diskCachePolicy,
        networkCachePolicy,
    )

    /**
     * Identity short-circuits first. After that each listed field must match; the nullable
     * colorSpace and diskCacheKey are compared with ==, which treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The color space only takes part in the comparison from API 26 on.
        return other is ImageOptions &&
            context == other.context &&
            config == other.config &&
            (Build.VERSION.SDK_INT < 26 || colorSpace == other.colorSpace) &&
            size == other.size &&
            scale == other.scale &&
            allowInexactSize == other.allowInexactSize &&
            allowRgb565 == other.allowRgb565 &&
            premultipliedAlpha == other.premultipliedAlpha &&
            diskCacheKey == other.diskCacheKey &&
            headers == other.headers &&
            tags == other.tags &&
            parameters == other.parameters &&
            memoryCachePolicy == other.memoryCachePolicy &&
            diskCachePolicy == other.diskCachePolicy &&
            networkCachePolicy == other.networkCachePolicy
    }

    /**
     * Folds the fields in declaration order with the multiply-by-31 step, and a null colorSpace or
     * diskCacheKey contributes 0. With a running result r, adding config gives 31 * r +
     * config.hashCode(), so reordering these lines changes the hash. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + (colorSpace?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + allowInexactSize.hashCode()
        result = 31 * result + allowRgb565.hashCode()
        result = 31 * result + premultipliedAlpha.hashCode()
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + headers.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + parameters.hashCode()
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        return result
    }
}
