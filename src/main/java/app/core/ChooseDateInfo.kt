package app.core

import java.util.Date
import kotlinx.coroutines.flow.Flow

/** The date screen: the date shown in the picker, saving a picked date, and the continue action. */
data class ChooseDateInfo(
    val dateFlow: Flow<Date>,
    val saveDate: (Date) -> Unit,
    val saveWithoutDate: () -> Unit,
)
