/*
 * Groups a test type, its chosen variation and that variation's config into one value.
 */
package app.core

data class AbTestVariation(
    val type: AbTestType,
    val variation: Variation,
    val variationInfo: VariationConfig
)
