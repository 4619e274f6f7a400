/*
 * Sets Glide's global default request options: applyOptions picks a decode format from the
 * device's low-RAM flag and passes it to applyFormatOptions, which also bans hardware bitmaps and
 * installs the options on the builder. Manifest module scanning is turned off.
 */
package com.zenveto.uzjans

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 配置模板。
 *
 *
 *
 * 当前配置为平衡低内存
 */
@GlideModule
class GlideFormatModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000 image needs
        // about 2 MB instead of 4 MB.
        val decodeFormat: DecodeFormat

        //低内存手机使用PREFER_RGB_565模式
        decodeFormat =
            if (activityManager.isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888

        //给全局Glide配置模式
        applyFormatOptions(RequestOptions(), decodeFormat, builder)
    }

    /**
     * 全局配置 Glide 的显示结果
     *
     * @param options
     * @param format
     */
    @SuppressLint("CheckResult")
    fun applyFormatOptions(
        options: RequestOptions,
        format: DecodeFormat,
        builder: GlideBuilder
    ) {
        options.format(format)

        //禁止使用Bitmap.Config.HARDWARE格式
        options.disallowHardwareConfig()
        builder.setDefaultRequestOptions(options)
    }

    /**
     * Returning false keeps Glide from scanning AndroidManifest for older GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
