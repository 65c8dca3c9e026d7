package app.core

/** Titles of the legal pages. */
object LegalStringIds {
    val POLICY = R.string.privacy_policy
    val TERMS = R.string.terms_of_use
}
