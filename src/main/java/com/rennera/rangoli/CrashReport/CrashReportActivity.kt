/*
 * Shows a dialog after a crash asking whether to send the crash log, and on consent writes the
 * stack trace into a log file and opens an email chooser with that file attached. The trace
 * arrives as an intent extra in onCreate and is kept in a field. The Yes button either calls
 * appendLog at once or first requests storage permission, in which case onRequestPermissionsResult
 * calls appendLog once the permission is granted. appendLog then hands the file's content URI to
 * openEmailClient. Every exit path calls finishAffinity: No, cancel, permission denied, or after
 * the chooser is launched.
 */
package com.rennera.rangoli.CrashReport

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.rennera.rangoli.R
import com.rennera.rangoli.Utillity.Utils

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CrashReportActivity : Activity() {
    /**
     * Kept as a field because the permission callback runs after onCreate returns and still needs
     * the trace read from the launching intent.
     */
    private var stackTrace: String? = null
    internal var isCrash = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stackTrace = intent.getStringExtra(EXTRA_STACKTRACE)
        val builder = AlertDialog.Builder(this)
        val icon: Drawable = resources.getDrawable(android.R.drawable.stat_sys_warning)
        builder.setTitle(getString(R.string.application_crashed))
            .setMessage(getString(R.string.crash_message))
            .setIcon(icon)
            .setPositiveButton(getString(R.string.str_yes)) { dialog: DialogInterface, which: Int ->
                if (checkStoragePermission()) {
                    //Permission available
                    appendLog(stackTrace)
                } else {
                    //Ask for Permission
                    requestStoragePermission()
                }
                // The dialog is dismissed in both branches, so when permission was requested the
                // log is written later from onRequestPermissionsResult, not here.
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.str_no)) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                ActivityCompat.finishAffinity(this@CrashReportActivity)
            }
            .setOnCancelListener { ActivityCompat.finishAffinity(this@CrashReportActivity) }
            .show()
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE has been granted.
     */
    private fun checkStoragePermission(): Boolean {
        val writeExternalPermission = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return writeExternalPermission == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            REQUEST_STORAGE_PERMISSION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array, as when the request is cancelled, is treated the same as a
            // denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Received Permission
                appendLog(stackTrace)
            } else {
                Utils.showToast(this, "you denied Permission,So You are not allowed to send crash log")
                // After a denial the task is closed without writing or sending anything.
                ActivityCompat.finishAffinity(this)
            }
        }
    }

    /**
     * Both branches follow the same steps and differ only in the base directory: for external
     * storage the file is the storage root + "/" + app_name + "/" + app_name + "Log.txt".
     */
    fun appendLog(text: String?) {
        if (checkExternalStorage()) {
            val logDir = File(
                Environment.getExternalStorageDirectory().toString() +
                        "/" + getString(R.string.app_name)
            )
            if (!logDir.exists()) {
                logDir.mkdirs()
            }
            //File Object
            val logFile = File(logDir, getString(R.string.app_name) + "Log.txt")
            // A failure here is only printed, and the writer below still tries to open the file.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                // The true flag opens the file in append mode, so entries from earlier crashes
                // stay in it; use closes the writer even when a write throws.
                BufferedWriter(FileWriter(logFile, true)).use { writer ->
                    val c = Calendar.getInstance()
                    // Calendar.MONTH is zero-based, hence the +1: day 5 with MONTH 2 gives "5-3".
                    // No field is zero-padded, so minute 7 is written as "7".
                    var time = "\n\nLogged on : " + c[Calendar.DAY_OF_MONTH]
                    time += "-" + (c[Calendar.MONTH] + 1)
                    time += "-" + c[Calendar.YEAR]
                    time += " " + c[Calendar.HOUR_OF_DAY]
                    time += ":" + c[Calendar.MINUTE]
                    time += ":" + c[Calendar.SECOND] + "\n"
                    writer.append(time)
                    // If the intent carried no trace, text is null and Writer.append writes the
                    // word "null".
                    writer.append(text)
                    writer.newLine()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The authority must match a FileProvider declared by the app, and the file's path
            // must be covered by that provider's configured paths, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", logFile)
            openEmailClient(uri)
        } else {
            // This fallback uses the app-private files directory, which is used when external
            // storage isn't mounted.
            val logDir = File(filesDir.toString() + "/" + getString(R.string.app_name))
            if (!logDir.exists()) logDir.mkdirs()
            //File Object
            val logFile = File(
                filesDir.toString() + "/" + getString(R.string.app_name) +
                        "/" + getString(R.string.app_name) + "Log.txt"
            )
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                BufferedWriter(FileWriter(logFile, true)).use { writer ->
                    val c = Calendar.getInstance()
                    var time = "\n\nLogged on : " + c[Calendar.DAY_OF_MONTH]
                    time += "-" + (c[Calendar.MONTH] + 1)
                    time += "-" + c[Calendar.YEAR]
                    time += " " + c[Calendar.HOUR_OF_DAY]
                    time += ":" + c[Calendar.MINUTE]
                    time += ":" + c[Calendar.SECOND] + "\n"
                    writer.append(time)
                    writer.append(text)
                    writer.newLine()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", logFile)
            openEmailClient(uri)
        }
    }

    //open email client for log files
    private fun openEmailClient(uri: Uri) {
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(
                getString(R.string.error_log_receiver)
            )
        )
        // If formatting throws, formatted stays empty and the subject ends with "on : ".
        var formatted = ""
        try {
            val c = Calendar.getInstance()
            // Locale.ENGLISH keeps the month name and the AM/PM marker in English; hh is the
            // 12-hour clock.
            val df = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
            formatted = df.format(c.time)
        } catch (e: Exception) {
            //handle exception
            e.printStackTrace()
        }
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.app_name) + " Error log on : " + formatted
        )
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find crash log file attachment.")
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the chosen email app read the content URI of the attachment.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(emailIntent, "Choose an email provider :"))
        // The task is closed right after the chooser is launched.
        ActivityCompat.finishAffinity(this)
    }

    companion object {
        /**
         * Matched against requestCode in onRequestPermissionsResult.
         */
        val REQUEST_STORAGE_PERMISSION = 100
        /**
         * Intent extra key under which CrashReportsHandler puts the trace.
         */
        val EXTRA_STACKTRACE = "stackTrace"
        fun checkExternalStorage(): Boolean {
            val state = Environment.getExternalStorageState()
            // Only writable storage counts; read-only media is treated as unavailable
            return Environment.MEDIA_MOUNTED == state
        }
    }
}
