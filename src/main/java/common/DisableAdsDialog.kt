package common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import ray.prawo_jazdy.R

/** After an ad, offers the full version, which shows none; buying opens the older purchase screen. */
class DisableAdsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.disable_ads_title)
            .setMessage(R.string.disable_ads_text)
            .setPositiveButton(R.string.disable_ads_buy) { _, _ -> BuyExamActivity.open(requireActivity(), "disable_ads") }
            .setNegativeButton(R.string.disable_ads_later, null)
            .create()

    companion object {
        /** Only while ads are shown. */
        fun shouldShow(ctx: Context): Boolean = AdsManager.Policy.canShow(ctx)
    }
}
