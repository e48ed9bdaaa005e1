/*
 * Drives the app from its launch intent through every activity it starts, under Robolectric with
 * native graphics on a 360 × 640 dp xhdpi screen, then prints the visible texts of the last screen
 * reached and saves a PNG of its window. The loop builds each activity and polls Host.idleUntil
 * for the next one it starts. An AssertionError from that poll is taken to mean no further
 * activity was asked for, which ends the chain. Host.start runs before anything is built, and
 * LocalBackend.stop sits in finally so the backend ends even when a step throws.
 */
package com.alrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.LocalBackend;

/**
 * The app's start (README): runs the launcher activity under Robolectric with the local backend, starts each
 * activity the app asks for, and once the first screen after the splash has settled prints its texts and
 * saves a screenshot to target/start.png. Run with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The package manager gives the intent for the launcher activity named in the
            // manifest. The loop starts from it, and activity ends up holding the last screen
            // reached.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = null;
            while (intent != null) {
                // The component's class name is resolved by reflection, so every activity the app
                // starts must be on the test classpath. setup() takes each one through create,
                // start, resume and visible before polling begins.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                Activity current = activity;
                // A lambda can only capture effectively final locals. The one-element array lets
                // it hand back the intent it saw, and current exists for the same reason.
                Intent[] next = new Intent[1];
                try {
                    // getNextStartedActivity removes the intent it returns from the queue, so the
                    // poll succeeds only when this activity starts another.
                    Host.idleUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
                } catch (AssertionError settled) {
                    // no further activity asked for: this screen has settled
                }
                intent = next[0];
            }
            // The decor view is the window's root, so both the text dump and the picture take in
            // every view the activity shows.
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // The bitmap takes the size of the laid-out decor view. At the configured 360 × 640 dp
            // and xhdpi's 2x density, the display is 720 × 1280 pixels. Native graphics mode is
            // what makes draw paint real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, which for a Maven test run
            // is the project root, where target already exists.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            LocalBackend.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order and prints each non-empty TextView text indented
     * by two spaces. Buttons and edit fields are TextView subclasses, so their labels print too. A
     * view that is not VISIBLE is skipped together with its whole subtree, because such a parent
     * hides all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
