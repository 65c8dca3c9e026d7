/*
 * Gives the hazard clip screens one place to reach their drawables: 34 numbered preview images,
 * the hazard explanation image and the flag icon. Each field is an Int resource id from
 * R.drawable, so nothing loads until a caller resolves the id.
 */
package app.core

/** Hazard clip images by the names the clip screens use. */
object ClipImageRes {
    /**
     * preview_clip_1 to preview_clip_34 run without gaps, and each is named exactly as its
     * drawable, so a clip image is found by the number in its name.
     */
    val preview_clip_1 = R.drawable.preview_clip_1
    val preview_clip_2 = R.drawable.preview_clip_2
    val preview_clip_3 = R.drawable.preview_clip_3
    val preview_clip_4 = R.drawable.preview_clip_4
    val preview_clip_5 = R.drawable.preview_clip_5
    val preview_clip_6 = R.drawable.preview_clip_6
    val preview_clip_7 = R.drawable.preview_clip_7
    val preview_clip_8 = R.drawable.preview_clip_8
    val preview_clip_9 = R.drawable.preview_clip_9
    val preview_clip_10 = R.drawable.preview_clip_10
    val preview_clip_11 = R.drawable.preview_clip_11
    val preview_clip_12 = R.drawable.preview_clip_12
    val preview_clip_13 = R.drawable.preview_clip_13
    val preview_clip_14 = R.drawable.preview_clip_14
    val preview_clip_15 = R.drawable.preview_clip_15
    val preview_clip_16 = R.drawable.preview_clip_16
    val preview_clip_17 = R.drawable.preview_clip_17
    val preview_clip_18 = R.drawable.preview_clip_18
    val preview_clip_19 = R.drawable.preview_clip_19
    val preview_clip_20 = R.drawable.preview_clip_20
    val preview_clip_21 = R.drawable.preview_clip_21
    val preview_clip_22 = R.drawable.preview_clip_22
    val preview_clip_23 = R.drawable.preview_clip_23
    val preview_clip_24 = R.drawable.preview_clip_24
    val preview_clip_25 = R.drawable.preview_clip_25
    val preview_clip_26 = R.drawable.preview_clip_26
    val preview_clip_27 = R.drawable.preview_clip_27
    val preview_clip_28 = R.drawable.preview_clip_28
    val preview_clip_29 = R.drawable.preview_clip_29
    val preview_clip_30 = R.drawable.preview_clip_30
    val preview_clip_31 = R.drawable.preview_clip_31
    val preview_clip_32 = R.drawable.preview_clip_32
    val preview_clip_33 = R.drawable.preview_clip_33
    val preview_clip_34 = R.drawable.preview_clip_34
    /**
     * These two fields have names other than their drawables' names: hazard_explanation and
     * ic_flag.
     */
    val explanationImage = R.drawable.hazard_explanation
    val flag = R.drawable.ic_flag
}
