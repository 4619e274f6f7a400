package app.common.util

/** The state of the video being played or composed; nothing in the app stores any yet. */
class VideoStateHolder private constructor() {

    /** Forgets the video state (none is held). */
    fun reset() {
    }

    companion object {
        private val instance = VideoStateHolder()

        @JvmStatic
        fun getInstance(): VideoStateHolder = instance
    }
}
