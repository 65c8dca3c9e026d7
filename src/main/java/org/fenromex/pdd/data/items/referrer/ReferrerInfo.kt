package org.fenromex.pdd.data.items.referrer

/** A driving school (referrer): its names, contacts, offices and social pages. */
data class ReferrerInfo(
    val shortName: String,
    val name: String,
    val email: String,
    val site: String,
    val phones: Array<String>,
    val offices: List<ReferrerOfficeInfo>,
    val social: Social,
) {
    /** The school's social pages; null where it has none. */
    data class Social(
        val vk: String?,
        val instagram: String?,
        val ok: String?,
        val fb: String?,
        val youtube: String?,
        val zen: String?,
    )
}

/** One office of a driving school: where it is and how to reach it (blank: the school's own). */
data class ReferrerOfficeInfo(
    val coordinate: Pair<Double, Double>,
    val addressLine1: String,
    val addressLine2: String,
    val email: String,
    val site: String,
    val phones: Array<String>,
)
