package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.fenromex.pdd.data.items.referrer.ReferrerInfo

/** The driving school the user came from (referrer), once known; null before. */
object ReferrerRepository {
    private val info = MutableLiveData<ReferrerInfo?>(null)

    fun referrerInfo(): LiveData<ReferrerInfo?> = info

    /** The user's driving school is now [referrer] (AutoschoolSync found it). */
    fun set(referrer: ReferrerInfo) = info.postValue(referrer)
}
