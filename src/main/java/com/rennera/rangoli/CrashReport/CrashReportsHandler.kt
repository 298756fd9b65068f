/*
 * Catches uncaught exceptions on any thread, turns the stack trace into a string, and starts
 * CrashReportActivity in a new task with that string as an extra. It then kills the process
 * whether or not the launch worked. attach installs it as the default handler and stores the
 * context that is later used to start the activity.
 */
package com.rennera.rangoli.CrashReport

import android.content.Context
import android.content.Intent
import android.os.Process

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The constructor is private, so attach is the only way to create one.
 */
class CrashReportsHandler private constructor(private val m_context: Context) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        exception.printStackTrace()

        // firstly serialize crash info
        val stacktrace = StringWriter()
        val writer = PrintWriter(stacktrace)
        // Printing into a StringWriter captures the full trace as text for the intent extra.
        exception.printStackTrace(writer)

        try {
            // open error window
            val intent = Intent(
                m_context,
                CrashReportActivity::class.java
            )
            // NEW_TASK is required when starting an activity from a context that isn't an
            // Activity, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(CrashReportActivity.EXTRA_STACKTRACE, stacktrace.toString())
            m_context.startActivity(intent)
        } catch (ex: Throwable) {
            // A failed launch is only printed, so the process is still killed below.
            ex.printStackTrace()
        }
        // something wrong happened, exit
        Process.killProcess(Process.myPid())
        System.exit(10)
    }

    companion object {
        internal var isCrash = true
        fun attach(context: Context) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReportsHandler(context))
        }
    }
}
