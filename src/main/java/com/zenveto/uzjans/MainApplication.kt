/*
 * Sets up the application process: MMKV is initialised in every process, and on Android P and
 * later each secondary process gets its own WebView data directory suffix. Only the process named
 * mainProcessName goes on to start Koin, observe the process lifecycle, store the channel in MMKV
 * and, once the agreement is accepted, start analytics. Activity callbacks are registered only
 * inside initUmeng, so AppManager is told about resumed and destroyed activities only after
 * analytics have started.
 */
package com.zenveto.uzjans

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import app.di.cache.modules as appModules
import app.media.util.AppManager
import app.media.ChannelUtils
import app.media.MmkvUtils
import app.prefs.config.AgreementPrefs
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates

class MainApplication : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object ContextHolder {
        /**
         * Delegates.notNull throws if this is read before onCreate assigns it, so getInstance must
         * not be called earlier.
         */
        var CONTEXT by Delegates.notNull<Context>()

        @JvmStatic
        fun getInstance(): Context = CONTEXT
    }

    @JvmField
    val mainProcessName = "com.xy.camera.jianshe"
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before classes from secondary dex files are loaded.
        MultiDex.install(base)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.getInstance().removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        AppManager.getInstance().setCurrentActivity(activity)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getCurrentProcessName(this)
            // On P and later WebView does not let processes share one data directory, so each
            // non-main process gets a suffix named after itself.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        if (!TextUtils.equals(mainProcessName, getCurrentProcessName(this))) return

        startKoin {
            androidLogger(Level.ERROR) // Koin 3.1 times module loading at INFO with a kotlin.time API that Kotlin 1.9+ changed
            androidContext(this@MainApplication)

            // Load modules
            modules(appModules)
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        initChannel()
        if (AgreementPrefs.isAgreed()) {
            initUmeng()
        }
    }

    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        // 读取系统 proc 文件，读取当前进程的 cmdline
        try {
            val file = File("/proc/" + "self" + "/" + "cmdline")
            val bufferedReader = BufferedReader(FileReader(file))
            val processNameString: String = bufferedReader.readLine()
            bufferedReader.close()
            // 去除首尾的空白及控制字符
            var start = 0
            // Trims leading, then trailing chars at or below ' ', which covers the NUL padding in
            // cmdline; "app\0\0" ends with start 0 and end 2, giving "app", and an all-blank line
            // gives "".
            var end = processNameString.length - 1
            var startFound = false
            while (start <= end) {
                val index = if (!startFound) start else end
                val isBlank = processNameString[index] <= ' '
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true
                    } else {
                        start++
                    }
                    continue
                }
                if (!isBlank) break
                end--
            }
            return processNameString.subSequence(start, end + 1).toString()
        } catch (e: Exception) {
            // A read failure gives null, which makes the main-process check in onCreate return
            // early.
            e.printStackTrace()
            return null
        }
    }

    fun initChannel() {
        // Stores the channel under the key cpt_chl for later reads through MmkvUtils.
        MmkvUtils.putValue("cpt_chl", ChannelUtils.getChannel(this))
    }

    fun initUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(this))
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

}
