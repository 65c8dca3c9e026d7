/*
 * Holds the display fields of one review, with a fixed placeholder SAMPLE whose review text is
 * dummy filler.
 */
package app.core

data class ReviewInfo(
    val name: String,
    val abbreviation: String,
    val date: String,
    val stars: Int,
    val review: String
) {
    companion object {
        val SAMPLE = ReviewInfo(
            name = "John Doe",
            abbreviation = "JD",
            date = "3 september 2021",
            stars = 5,
            review = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. " +
                    "Sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. " +
                    "Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris " +
                    "nisi ut aliquip ex ea commodo consequat."
        )
    }
}
