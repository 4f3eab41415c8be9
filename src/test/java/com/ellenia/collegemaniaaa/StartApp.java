/*
 * Walks the app from splash_screen the way a device would start it, following each Activity the
 * current one starts until none is started. For every screen it lets four seconds of delays pass
 * and prints the class name and every visible, non-empty text. It also draws the decor view into a
 * PNG under target, numbered by step. Nothing is asserted; the output is meant to be read by hand.
 */
package com.ellenia.collegemaniaaa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, as the phone would do it (run with: mvn test -Dtest=StartApp): splash_screen on the
 * stand-ins' data, its delays let pass, then each screen that opens followed. For each screen it
 * prints the class and the texts it shows and saves a picture as target/start-N-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(splash_screen.class).setup().get();
        // The loop ends when a screen starts nothing, or starts an Intent with no component, such
        // as an implicit ACTION_VIEW, which cannot be built into an Activity here.
        for (int step = 1; screen != null; step++) {
            idle(4);
            String name = screen.getClass().getSimpleName();
            System.out.println("Screen " + step + ": " + name);
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the size of the laid-out decor view; the NATIVE graphics mode is
            // what lets draw produce real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-" + step + "-" + name + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, so texts under a GONE or INVISIBLE
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
