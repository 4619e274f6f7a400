package countdown.timer.core

/** What a countdown reports: each tick, the end, or that it was stopped. */
abstract class CountdownTickListener {
    /**
     * Every callback does nothing by default; override only the ones needed.
     */
    open fun onTick(millisUntilFinished: Long) {}

    open fun onFinish() {}

    open fun onCancel() {}
}
