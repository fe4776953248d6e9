/*
 * Drives the app under Robolectric the way a device would. launch mounts external storage before
 * starting the manifest's launcher activity, so Tools.getSDPath returns a real folder rather than
 * an empty string. runUntil pumps the main looper by hand, since work posted from background
 * threads runs only when the looper is idled.
 */
package com.telrinor.tubedownloadactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/** A device's part for the tests and the start: storage, the launcher and the main looper. */
final class Device {
    private Device() {
    }

    /** Starts the app from its launcher entry with external storage mounted. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when there is no launcher entry, which fails on the
        // next line with a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Runs the main looper until done holds; false when millis pass first. */
    static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // done is checked before the deadline, so a condition that is already true returns
            // true even when millis is 0.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
