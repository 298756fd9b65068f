// Stand-in for the Crashlytics kit (com.crashlytics.android), which no registry here serves.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
