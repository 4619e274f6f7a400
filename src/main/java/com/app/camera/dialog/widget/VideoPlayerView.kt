package com.app.camera.dialog.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The video effect screens' player. */
class VideoPlayerView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs)
