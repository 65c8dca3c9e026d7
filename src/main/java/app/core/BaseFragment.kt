package app.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the app's fragments, in the place of hilt's generated Hilt_ fragment: the fragment
 * component comes from the host activity's component (hilt's FragmentComponentManager), view models
 * come from hilt's factory, and a fragment with @Inject fields sets them in [inject] through its
 * injector on the component.
 */
abstract class BaseFragment : Fragment(), GeneratedComponentManager<Any> {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            inject(generatedComponent())
        }
    }

    /** Sets this fragment's @Inject fields; fragments without any keep this. */
    protected open fun inject(component: Any) {}

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
