/*
 * Helpers for Robolectric tests whose work runs on background threads. waitFor repeatedly idles
 * the main looper and checks a condition against a real-time deadline; nextStarted builds on it to
 * take the next intent the app started; open builds that activity; passSplash combines both to run
 * the splash. screenshot draws a window into a PNG file.
 */
package com.alrenor.origincolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alrenor.origincolor.ui.splash.OriginSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Waits for work posted from background threads, follows started activities, writes screenshots. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is fixed once, so each idle pass and sleep counts against it.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs posted main-thread work first, so results delivered by main-thread callbacks
            // can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met right at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without failing, leaving the caller to
                // see the condition unmet.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The next activity the app started (waiting for it), or fails. */
    public static Intent nextStarted(long timeoutMillis) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // the array carries it out of the lambda.
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, timeoutMillis);
        return found[0];
    }

    /** Runs the splash until it hands on; returns the intent it started (the main screen). */
    public static Intent passSplash() {
        // The controller is dropped; only the intent the splash starts matters.
        Robolectric.buildActivity(OriginSplashActivity.class).setup();
        return nextStarted(30000);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // Needs an intent with an explicit component; the class name is taken from it.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs work posted during setup before the activity is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so an unlaid-out window still gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Saves under the app.buildDir property, or "target" when it is unset.
        File dir = new File(System.getProperty("app.buildDir", "target"), "screens");
        // mkdirs is allowed to fail when the dir already exists; a real failure shows up when the
        // file is opened.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
