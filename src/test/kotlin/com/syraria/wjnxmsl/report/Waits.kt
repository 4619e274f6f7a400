package com.syraria.wjnxmsl.report

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (answers of the app server arrive on it), at most 10 s. */
fun waitFor(done: () -> Boolean) {
    // Uses wall-clock time rather than looper time, because the server answers on its own thread.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // Real sleep gives the server's thread time to post its answer before the next idle.
        Thread.sleep(10)
    }
}
