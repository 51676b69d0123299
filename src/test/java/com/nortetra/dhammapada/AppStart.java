/*
 * Launches MainActivity from a launcher intent, then creates the service that the activity asked
 * for by hand. It runs the pending main-thread work, prints every visible non-empty text, and
 * writes a PNG of the whole window. NATIVE graphics mode lets window.draw paint real pixels into
 * the bitmap.
 */
package com.nortetra.dhammapada;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app as Android's launcher does, prints the texts on
 * screen and saves a picture of the window as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives the activity through create, start and resume, so the window is laid out
        // before it is measured for the bitmap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Robolectric records a started service but does not run it, so it is built here from the
        // same intent.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(DhammapadaService.class, service).create();
        // Runs the work the activity and service posted, so the screen holds its loaded texts
        // before capture.
        shadowOf(activity.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The window's laid-out size sets the picture's size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; the try block closes the
            // stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so texts print roughly top to bottom as the layout
            // declares them.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
