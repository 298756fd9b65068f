package com.rennera.rangoli.Utillity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.graphics.Point
import android.view.WindowManager
import android.widget.Toast
import java.util.Arrays

class Utils(private val _context: Context) {

    companion object {

        val PREFS_NAME = "MyPrefs"
        val IS_REMEMBER = "is_remember"

        var BASE_URL = "http://images-host.example/"

        val NUM_OF_COLUMNS = 3

        val GRID_PADDING = 8

        /**
         * Shows a short toast, posted through a Handler.
         *
         * @param ctx
         * @param message
         */
        fun showToast(ctx: Context, message: String) {
            val handler = Handler()
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, and the toast appears only after the current message finishes. The
            // application context keeps the toast from holding an Activity.
            handler.post { Toast.makeText(ctx.applicationContext, message, Toast.LENGTH_SHORT).show() }
        }

        /**
         * Checks whether the active network is connected
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network, which counts as offline.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

        /**
         * Writes a string into shared preferences
         *
         * @param key
         * @param text
         */
        fun setSharedPreString(context: Context, key: String, text: String) {
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putString(key, text)
                // commit() writes synchronously on the calling thread. Its result and any
                // exception are ignored, so a failed write goes unnoticed.
                editor.commit()
            } catch (e: Exception) {
            }

        }

        /**
         * Reads an int from shared preferences, 0 if missing
         *
         * @param key
         */
        fun getSharedPreInt(context: Context, key: String): Int {
            var text = 0
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                // A missing key and a stored 0 both give 0 here.
                text = settings.getInt(key, 0)
            } catch (e: Exception) {
            }

            return text
        }

        /**
         * Writes an int into shared preferences
         *
         * @param key
         * @param text
         */
        fun setSharedPreInt(context: Context, key: String, text: Int) {
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putInt(key, text)
                editor.commit()
            } catch (e: Exception) {
            }

        }

        /**
         * Reads a boolean from shared preferences, false if missing
         *
         * @param key
         */
        fun getSharedPreBoolean(context: Context, key: String): Boolean {
            var text = false
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                text = settings.getBoolean(key, false)
            } catch (e: Exception) {
            }

            return text
        }

        /**
         * Writes a boolean into shared preferences
         *
         * @param key
         * @param text
         */
        fun setSharedPreBoolean(context: Context, key: String, text: Boolean) {
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putBoolean(key, text)
                editor.commit()
            } catch (e: Exception) {
            }

        }

        fun getSharedPreString(context: Context, key: String): String? {
            var text: String? = null
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                // A missing key yields "", not null. Null comes back only if reading the
                // preferences throws.
                text = settings.getString(key, "")
            } catch (e: Exception) {
            }

            return text
        }

        fun isExistKeyinPref(context: Context, key: String): Boolean {
            var text = false
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                text = settings.contains(key)
            } catch (e: Exception) {
            }

            return text
        }

        //method used to reset shared preferences
        fun removeSharedPref(context: Context) {
            try {
                val settings = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE)
                val editor = settings.edit()
                // This empties every key in PREFS_NAME, IS_REMEMBER included, but leaves other
                // preference files alone.
                editor.clear()
                editor.commit() //Remove SharedPreferences
            } catch (e: Exception) {
            }

        }

        /**
         * Writes a long into shared preferences
         *
         * @param context
         * @param key
         * @param data
         */
        fun setSharedPreLong(context: Context, key: String, data: Long) {
            // Unlike the other setters, this has no try/catch, so any failure reaches the caller.
            val settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.putLong(key, data)
            editor.commit()

        }

        /**
         * Reads a long from shared preferences, 0 if missing
         *
         * @param context
         * @param key
         */
        fun getSharedPrefLong(context: Context, key: String): Long {

            var data: Long = 0
            // Exceptions propagate here, unlike the other getters.
            val settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE)
            // A stored 0 and a missing key both return 0. Use isExistKeyinPref to tell them apart.
            data = settings.getLong(key, 0)

            return data
        }



        // Free space of external storage in MB
        fun getFreeSpace(): Long {
            val sdcardPath = Environment.getExternalStorageDirectory().absolutePath
            val stat = StatFs(sdcardPath)
            // Both factors are widened to Long before multiplying so large volumes do not overflow
            // Int. Integer division truncates to whole MB: 4096-byte blocks × 1,000,000 available
            // blocks = 4,096,000,000 bytes, / 1,048,576 = 3906 MB.
            val sdAvailSize = stat.blockSize.toLong() * stat.availableBlocks.toLong() / (1024 * 1024)

            return sdAvailSize
        }

        // Supported image file extensions
        val FILE_EXTN = Arrays.asList("jpg", "jpeg", "png")

        // Check SD card on device
        internal val isSDcardPresent: Boolean
            get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED


        val PHOTO_ALBUM = "NAT"
        val SDCARD_DIR_NAME = "Rangoli"

        fun getScreenWidth(_context: Context): Int {         //used to get screen width
                val wm = _context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val point = Point()
                try {
                    display.getSize(point)
                } catch (ignore: NoSuchMethodError) {
                    // This fallback runs only on platforms where Display.getSize is absent.
                    point.x = display.width
                    point.y = display.height
                }

                // This is the full display width in pixels, including any part not available to
                // the window.
                return point.x
        }
    }


}
