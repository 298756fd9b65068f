/*
 * Shared base for the app's Robolectric tests. Before each test it starts a local image host and
 * points Utils.BASE_URL at it. After each test it stops the host and resets the process-wide state
 * a test can change: the default crash handler, ImageLoader and Glide. The helpers run the main
 * looper: open builds an activity through resume and idles, idle advances the clock, and waitFor
 * polls while images load on background threads.
 */
package com.rennera.rangoli

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.utils.MemoryCacheUtils
import com.sun.net.httpserver.HttpServer
import com.rennera.rangoli.Utillity.Utils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Runs each test on the app that the manifest describes, and clears the app-wide singletons after it. */
@RunWith(RobolectricTestRunner::class)
abstract class RangoliTest {
    /**
     * Captured when the test instance is built, before any test installs the app's crash handler.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    val app: RangoliApp get() = RuntimeEnvironment.getApplication() as RangoliApp
    lateinit var imageHost: ImageServer

    /** The image host serves every remote image but the first. */
    @Before
    fun startImageHost() {
        // The path is relative to the working directory, so tests must run from the module root.
        val png = File("src/main/res/drawable/rangoli_lotus.png").readBytes()
        // Each served name gets the same PNG bytes.
        imageHost = ImageServer(app.resources.getStringArray(R.array.remote_images).drop(1).associateWith { png })
        Utils.BASE_URL = imageHost.baseUrl
    }

    @After
    fun clearSingletons() {
        imageHost.close()
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        // ImageLoader and Glide are singletons that outlive the test's application, so tearing
        // them down lets the next test's app set them up afresh.
        ImageLoader.getInstance().destroy()
        Glide.tearDown()
    }

    fun isCached(uri: String) =
        MemoryCacheUtils.findCacheKeysForImageUri(uri, ImageLoader.getInstance().memoryCache).isNotEmpty()

    /**
     * With the default of zero, runs only the main-looper tasks that are already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with an IllegalStateException once ten seconds have passed without the
            // condition holding.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The pause lets background loader threads progress before the next pass of the
            // looper.
            Thread.sleep(20)
            idle()
        }
    }
}

/** An image host on localhost: serves the given images by name, 404 for others, and records each request. */
class ImageServer(private val images: Map<String, ByteArray>) : AutoCloseable {
    /**
     * Thread-safe list: the server's handler threads append to it while the test thread reads it.
     */
    val requested = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            requested += name
            val body = images[name]
            // A length of -1 sends no body, used for the 404; otherwise the exact PNG length is
            // sent before the bytes.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    /**
     * Stops without waiting for exchanges that are still open.
     */
    override fun close() = server.stop(0)
}
