package org.fenromex.pdd;

/** The builder of the view-model component that DaggerAppComponent implements: hilt's, under the name the component uses. */
public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
}
