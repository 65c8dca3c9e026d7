package org.fenromex.pdd;

/** The builder of the fragment component that DaggerAppComponent implements: hilt's, under the name the component uses. */
public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
}
