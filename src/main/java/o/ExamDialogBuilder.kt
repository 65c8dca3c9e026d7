package o

/** The older screens' alert dialog builder (context, theme overlay). */
typealias ExamDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
