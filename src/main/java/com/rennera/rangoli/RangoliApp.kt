/*
 * Application setup that runs before any activity. attachBaseContext installs multidex before
 * onCreate runs. onCreate then starts Crashlytics through Fabric and configures the ImageLoader
 * singleton that image loads use.
 */
package com.rennera.rangoli

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType

import io.fabric.sdk.android.Fabric

class RangoliApp : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize Fabric/Crashlytics
        val fabric = Fabric.Builder(this)
            .kits(Crashlytics())
            .debuggable(true) // Enables Crashlytics debugger
            .build()
        // Registers the built Fabric instance with Crashlytics as its only kit.
        Fabric.with(fabric)

        initImageLoader(applicationContext)
    }

    companion object {
        private const val PROPERTY_ID = "UA-00000000-0"

        /**
         * The ImageLoader singleton has to be initialised before images are displayed.
         */
        fun initImageLoader(context: Context) {
            val config = ImageLoaderConfiguration.Builder(context).apply {
                // Drops the loader threads to priority 3, below the normal priority of 5.
                threadPriority(Thread.NORM_PRIORITY - 2)
                // Keeps only one decoded size per image URI in the memory cache.
                denyCacheImageMultipleSizesInMemory()
                // Names disk cache files by the MD5 hash of the image URI.
                diskCacheFileNameGenerator(Md5FileNameGenerator())
                // 50 * 1024 * 1024 = 52,428,800 bytes.
                diskCacheSize(50 * 1024 * 1024) // 50 Mb
                // LIFO makes the most recently requested image load first.
                tasksProcessingOrder(QueueProcessingType.LIFO)
                writeDebugLogs()
            }.build()

            ImageLoader.getInstance().init(config)
        }
    }
}
