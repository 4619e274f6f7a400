package app.common.util

/** Compares the app's version with the one the server offers. */
object AppVersionComparator {

    /** Whether [remote] (dotted numbers, e.g. "1.0.1") is newer than [current]. */
    @JvmStatic
    fun isUpdateAvailable(current: String, remote: String): Boolean {
        // A part that isn't a number counts as 0, so "1.x" reads as 1.0.
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val remoteParts = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // Missing parts count as 0. "1.0" against "1.0.1" is an update, and "1" against "1.0" is
        // not.
        for (i in 0 until maxOf(currentParts.size, remoteParts.size)) {
            val c = currentParts.getOrElse(i) { 0 }
            val r = remoteParts.getOrElse(i) { 0 }
            if (r != c) return r > c
        }
        return false
    }
}
