/*
 * Tests the crash-report path. The default uncaught-exception handler, installed once
 * ImagesActivity opens, starts CrashReportActivity with the stack trace. That activity's dialog
 * then appends the trace to RangoliLog.txt and mails it as a content Uri, asks for the storage
 * permission first, or just finishes. Each test builds the report activity from an intent carrying
 * a fixed trace, clicks a dialog button and idles the looper. It then inspects the file, the
 * started intent and whether the activity is finishing.
 */
package com.rennera.rangoli

import android.Manifest
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.rennera.rangoli.CrashReport.CrashReportActivity
import com.rennera.rangoli.CrashReport.CrashReportsHandler
import com.rennera.rangoli.activities.ImagesActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission

class CrashReportTest : RangoliTest() {
    /**
     * The first line that toString gives for IllegalStateException("boom"), so a full stack trace
     * starts with it.
     */
    private val trace = "java.lang.IllegalStateException: boom"

    private fun report(): CrashReportActivity {
        // setup() takes the activity through create, start and resume, so its dialog is already
        // showing.
        val intent = Intent(app, CrashReportActivity::class.java).putExtra(CrashReportActivity.EXTRA_STACKTRACE, trace)
        return Robolectric.buildActivity(CrashReportActivity::class.java, intent).setup().get()
    }

    private fun answer(button: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    // FileProvider keeps the folders it found first, and each test has its own.
    @After
    fun forgetFileProviderFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    // The mail app gets the log as a content Uri that it is allowed to read.
    private fun assertAttached(log: File, mail: Intent) {
        val uri = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.scheme)
        // Without the read grant, the receiving mail app could not open the content Uri.
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading through the content resolver goes through FileProvider and must return the
        // file's current text.
        assertEquals(log.readText(), app.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun uncaughtExceptionOpensTheCrashReportWithItsStackTrace() {
        open<ImagesActivity>()
        // Runs the looper until the crash handler has replaced the default one.
        waitFor { Thread.getDefaultUncaughtExceptionHandler() is CrashReportsHandler }
        // The handler ends the process after opening the report: the exit is refused here.
        System.setSecurityManager(object : SecurityManager() {
            // Other permission checks are allowed, so that only the exit is refused.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            // The refused exit surfaces as a SecurityException; the report activity must already
            // have been started by then.
            assertThrows(SecurityException::class.java) {
                Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            }
        } finally {
            // Restored in finally, so a failed assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(null)
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashReportActivity::class.java.name, intent.component!!.className)
        // startsWith, because the extra holds the whole stack trace after its first line.
        assertTrue(intent.getStringExtra(CrashReportActivity.EXTRA_STACKTRACE)!!.startsWith(trace))
    }

    @Test
    fun yesAppendsTheLogOnExternalStorageAndMailsItWithTheFileAttached() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val log = File(Environment.getExternalStorageDirectory(), "Rangoli/RangoliLog.txt")
        log.parentFile!!.mkdirs()
        // Existing text lets the test show that the new entry is appended, not written over the
        // file.
        log.writeText("earlier entry")
        val activity = report()
        answer(DialogInterface.BUTTON_POSITIVE)

        // Expected layout: the old text, a blank line, "Logged on : " with a timestamp of digits,
        // colons, spaces and dashes, the trace, and a final newline.
        assertTrue(log.readText().matches(Regex("earlier entry\n\nLogged on : [0-9: -]+\n$trace\n")))
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertAttached(log, mail)
        // The recipient comes from a string resource, so the expected value is read the same way.
        assertArrayEquals(arrayOf(app.getString(R.string.error_log_receiver)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Rangoli Error log on : "))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutMountedStorageTheLogGoesToTheFilesDirectory() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With external storage unmounted, the same relative path is used under the app's files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val activity = report()
        answer(DialogInterface.BUTTON_POSITIVE)
        val log = File(app.filesDir, "Rangoli/RangoliLog.txt")
        assertTrue(log.readText().endsWith("$trace\n"))
        assertAttached(log, shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!)
    }

    @Test
    fun withoutPermissionYesAsksForItAndADenialSaysSoAndFinishes() {
        val activity = report()
        answer(DialogInterface.BUTTON_POSITIVE)
        // Yes without the permission only requests it; the activity stays open awaiting the
        // result.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(CrashReportActivity.REQUEST_STORAGE_PERMISSION, request.requestCode)
        assertFalse(activity.isFinishing)

        // Delivers a denial for the same request code and permissions, as the system would after
        // the user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("you denied Permission,So You are not allowed to send crash log", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noFinishesWithoutWritingTheLog() {
        val activity = report()
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        // No leaves nothing on external storage: the log file is never created.
        assertFalse(File(Environment.getExternalStorageDirectory(), "Rangoli/RangoliLog.txt").exists())
    }
}
