package org.fenromex.pdd;

/** The builder of the service component that DaggerAppComponent implements: hilt's, under the name the component uses. */
public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
}
