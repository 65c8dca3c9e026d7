package common

import android.view.View
import android.widget.FrameLayout
import ray.prawo_jazdy.R

/** The views of layout share_offer (the offer to share a passed result, included in e_result_form). */
class ShareOfferBinding private constructor(val root: FrameLayout) {
    val closeBtn: View = root.findViewById<View>(R.id.closeBtn)
    val shareBtn: View = root.findViewById<View>(R.id.shareBtn)

    companion object {
        fun bind(view: View) = ShareOfferBinding(view as FrameLayout)
    }
}
