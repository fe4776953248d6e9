/*
 * A harness for trying the app by hand rather than a check. It launches the app and plays each
 * step of the input property, waiting after each for the screen to settle and printing a text dump
 * of it. It then lists the Download folder and saves the rendered screen to target/screen.png.
 * settle treats the (loading) mark that describe writes for a spinner as busy.
 */
package com.telrinor.tubedownloadactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device would: mvn test -Dtest=StartApp -Dinput='STEP;STEP'. A step that names
 * a view id clicks that view; any other step is typed into the search box and submitted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Device.launch().get();
        settle(activity, "launch");
        // With input unset, split gives one empty step, which is skipped; likewise "a;;b" runs
        // only a and b.
        for (String step : System.getProperty("input", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            // getIdentifier gives 0 for an unknown name, and findViewById gives null for an id not
            // on this screen; in both cases the step is typed into the search box instead.
            int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view != null) {
                view.performClick();
            } else {
                SearchView search = activity.findViewById(R.id.search_view);
                search.setQuery(step, true);
            }
            settle(activity, step);
        }
        // listFiles gives null when the folder does not exist or cannot be listed.
        File[] saved = new File(new Tools().getSDPath()).listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            System.out.println("download folder: " + file.getName() + " (" + file.length() + " bytes)");
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, so the window must have been laid out by
        // now.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the looper until the screen stays the same for two seconds, then prints it. */
    private static void settle(Activity activity, String step) throws InterruptedException {
        // One-element arrays let the lambda keep state between looper rounds, since captured
        // locals must be effectively final.
        String[] shown = {""};
        long[] since = {System.currentTimeMillis()};
        Device.runUntil(() -> {
            String now = describe(activity.getWindow().getDecorView()) + "\ntoast: " + ShadowToast.getTextOfLatestToast();
            if (!now.equals(shown[0])) {
                shown[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // Any change to the dump or to the latest toast restarts the two-second clock. After
            // 60 seconds runUntil gives up, and the last dump is printed anyway.
            return !now.contains("(loading)") && System.currentTimeMillis() - since[0] > 2000;
        }, 60000);
        System.out.println("== " + step + "\n" + shown[0]);
    }

    /** The visible texts, one a line; a disabled view is marked, a spinner shows as (loading). */
    private static String describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)") + "\n";
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            text = bar.isIndeterminate() ? "(loading)\n" : "progress " + bar.getProgress() + "/" + bar.getMax() + "\n";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
