package org.fenromex.pdd.ui.screens.pdd.data

import kotlinx.serialization.Serializable

/**
 * One entry of the Highway Code tree (assets httppages/pddhttp/app_items.json): a chapter lists
 * its items, an article names the page file it opens.
 */
@Serializable
data class HighwayCodeItemInfo(
    val name: String,
    val description: String? = null,
    val fileName: String? = null,
    val items: List<HighwayCodeItemInfo>? = null,
)
