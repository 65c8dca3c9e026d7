package org.fenromex.pdd;

/** The builder of the activity-retained component that DaggerAppComponent implements: hilt's, under the name the component uses. */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
}
