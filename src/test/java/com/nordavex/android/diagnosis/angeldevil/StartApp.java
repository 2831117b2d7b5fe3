/*
 * Drives the app through its opening screens under Robolectric with native graphics, so views
 * really draw into bitmaps. The splash activity is built, then the main looper is pumped through
 * Wait until that activity starts another one. The title screen is built from the captured intent
 * and given window focus. The test waits for its ads and lets ten seconds of looper time pass
 * before each screen's decor view is saved as a PNG.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity, lets the splash timer fire, opens the screen that it
 * starts and writes a picture of each screen to target/ (run with mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "target/screen-splash.png");

        // The limit is the splash delay plus ten seconds of slack because Wait.until counts it in
        // real time, and each loop's sleep and looper step add overhead.
        Intent next = Wait.nextStartedActivity(splash, SplashActivity.START_DELAY + 10000L);
        assertEquals(TitleActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class, next).setup();
        TitleActivity title = controller.get();
        controller.windowFocusChanged(true);
        Wait.until(() -> title.feathers != null && title.allAdsLoaded(), 5000L);
        Wait.idleFor(10000L);
        save(title, "target/screen-title.png");
        title.feathers.reset();
    }

    private static void save(Activity activity, String file) throws Exception {
        android.view.View decor = activity.getWindow().getDecorView();
        // setup() must already have laid out the decor view: a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
