/*
 * Hosts the exam modes in a plain container whose id is set in code, so the child fragment has a
 * target without a layout file.
 */
package common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import org.fenromex.pdd.ui.fragments.ExamFragment
import ray.prawo_jazdy.R

/** The main menu's learning tab: the exam modes (ExamFragment). */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.homeContent }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores ExamFragment itself, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.homeContent, ExamFragment()).commit()
        }
    }
}
