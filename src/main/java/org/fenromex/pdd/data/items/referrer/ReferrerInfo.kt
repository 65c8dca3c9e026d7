package org.fenromex.pdd.data.items.referrer

/** A driving school (referrer): its short name. */
data class ReferrerInfo(val shortName: String)
