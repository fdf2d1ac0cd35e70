/*
 * Boots the app as a launch would, starting from the splash activity against the shared test
 * server, and carries on until the activity it starts is built. It polls the splash for its next
 * started intent, builds that activity from the same intent, prints every visible text on its
 * window depth-first, and renders the window into a PNG. The run checks nothing; its output is the
 * printed text and the image.
 */
package com.jt.liaop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.liaop.main.FcMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the server stand-in, then the app from its launcher screen as the host
 * starts it, until the main screen is up; prints the texts on it and saves target/start.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.url());
        Activity splash = Robolectric.buildActivity(FirstActicity.class).setup().get();
        Intent next = null;
        // Up to 100 rounds, each sleeping 50 ms of real time so worker threads can receive server
        // replies, then advancing the main looper 100 ms so posted callbacks and splash timers
        // run. In total that is at most about 5 s of real time and 10 s of looper time.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash opened: " + next);
        Activity main = Robolectric.buildActivity(FcMainActivity.class, next).setup().get();
        idleUntil(() -> true);
        View root = main.getWindow().getDecorView();
        System.out.println("on screen (" + main.getClass().getSimpleName() + "):");
        printTexts(root);
        // The bitmap is the decor view's laid-out size; the w360dp-h640dp-mdpi qualifiers give
        // density 1, so the screen is 360 by 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so only texts a user could see are
        // printed.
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
