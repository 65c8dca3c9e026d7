/*
 * Flattens every page of a source and re-splits the items into groups of the configured page size.
 * Each group is tagged with the last block index and its own position.
 */
package app.core

/**
 * An empty source yields an empty list. hasMore copies the source flag onto any group equal in
 * content to the final chunk.
 */
fun groupPages(source: PagedSource): List<PageGroup> =
        source.pages.flatten()
            .chunked(SessionLimits.instance.defaultPageSize)
            .mapIndexed { i, group ->
                PageGroup(
                    block = source.pageCount - 1,
                    page = i,
                    items = group.toMutableList(),
                    hasMore = group == source.pages.flatten().chunked(SessionLimits.instance.defaultPageSize).last() && source.hasMore
                )
            }
