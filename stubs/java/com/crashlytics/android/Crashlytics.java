/** Stand-in for Crashlytics (not served by any registry): the crash-reporting kit; there is no service to report to. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
