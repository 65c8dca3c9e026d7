/*
 * Emits counts to a CountEmitter; delayFor gives 2 in onboarding mode, otherwise i / 4 with
 * integer division, so 10 gives 2.
 */
package app.core

object TestDelayHelper {
    fun delayFor(mode: TestMode, i: Int) = if (mode is TestMode.OnboardingMode) 2 else i / 4

    suspend fun emitOnce(ed: CountEmitter, i: Int) {
        ed.emit(i, EmitKind.Once)
    }

    suspend fun delayAndEmit(ed: CountEmitter, mode: TestMode, i: Int): Int {
        val generateItems = delayFor(mode, i)
        ed.emit(generateItems, EmitKind.Delayed)
        return generateItems
    }
}
