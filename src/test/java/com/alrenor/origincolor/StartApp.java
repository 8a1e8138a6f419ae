package com.alrenor.origincolor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.ui.splash.OriginSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): boots the app, follows the splash to the main screen and writes a PNG
 * of each screen it reaches to target/screens/. -Dscreen=NAME opens one more screen (or all).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void splashLoadsCatalogueAndOpensMain() throws Exception {
        Activity splash = Robolectric.buildActivity(OriginSplashActivity.class).setup().get();
        TestSupport.screenshot(splash, "splash");
        Intent next = TestSupport.nextStarted(30000);
        assertEquals(OriginMainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = TestSupport.open(next);
        TestSupport.waitFor(() -> true, 0);
        TestSupport.screenshot(main, "main");
    }
}
