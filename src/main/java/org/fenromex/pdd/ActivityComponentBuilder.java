package org.fenromex.pdd;

/** The builder of the activity component that DaggerAppComponent implements: hilt's, under the name the component uses. */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
}
