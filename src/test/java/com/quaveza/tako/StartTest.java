/*
 * Looks up the manifest's launch intent, starts that activity and checks that the splash shows an
 * image, finishes after about a second and hands on to CategoryActivity. The category rows are
 * then printed and the screen is drawn into a PNG file. A second test presses back during the
 * splash and checks that it finishes and starts nothing. Both tests depend on real time passing,
 * through Thread.sleep and wall-clock checks.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README runs it: the manifest's launcher, the splash, and the screen that
 * it hands on to, whose rows are printed and whose picture is saved as target/start-screen.png.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenTheCategoryList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // t0 is taken before the start, so the splash's delay is measured from launch.
        long t0 = System.currentTimeMillis();
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());

        // Polls every 50 ms and gives up after 5000 ms, so a splash that never hands on fails the
        // assertions instead of hanging.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() - t0 < 5000)
            Thread.sleep(50);
        // At least 900 ms must pass, which leaves some slack below a one-second delay.
        assertTrue("the splash shows for about a second", System.currentTimeMillis() - t0 >= 900);
        assertTrue(splash.isFinishing());
        // The cast to ListActivity throws before the class check if the handed-on screen is
        // another kind of activity.
        ListActivity screen = (ListActivity) startNext(splash);
        assertEquals(CategoryActivity.class, screen.getClass());

        List<String> rows = rows(screen);
        System.out.println("Started " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        for (String row : rows) System.out.println("  " + row);
        assertEquals("[Kategorien, Suppen, Hauptgerichte]", rows.toString());

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        Activity splash = start(SplashActivity.class);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Waits 1500 ms, well past the one-second splash, so any pending hand-on would already
        // have started.
        Thread.sleep(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
