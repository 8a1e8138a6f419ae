/*
 * Boots the app on a fixed 360x640 dp screen, runs the splash until it starts the main screen, and
 * saves a PNG of each. The screen system property picks extra screens: each is opened from the
 * main activity with the first sample picture, then the next started activity is built, left to
 * load, and saved too. Every step waits for the intent the app itself starts, so a screen that
 * starts nothing fails the run on timeout.
 */
package com.alrenor.origincolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.AppState;
import com.color.by.number.art.R;
import com.alrenor.origincolor.ui.game.ChooseGameModeActivity;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.ui.setting.OriginSettingActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.splash.OriginSplashActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.alrenor.origincolor.ui.theme.OriginThemeContentActivity;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): boots the app, follows the splash to the main screen and writes a PNG
 * of each screen it reaches to target/screens/. -Dscreen=NAME opens one more screen with the sample
 * data (theme, choose, color, own, share, settings, subscription), or all of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Opening order when screen is "all"; a single name opens just that entry.
     */
    private static final List<String> SCREENS =
            Arrays.asList("theme", "choose", "color", "own", "share", "settings", "subscription");

    @Test
    public void splashLoadsCatalogueAndOpensMain() throws Exception {
        Activity splash = Robolectric.buildActivity(OriginSplashActivity.class).setup().get();
        TestSupport.screenshot(splash, "splash");
        // Waits up to 30 s for the splash to start its next activity, and expects it to be the
        // main screen.
        Intent next = TestSupport.nextStarted(30000);
        assertEquals(OriginMainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = TestSupport.open(next);
        TestSupport.screenshot(main, "main");

        // The default "main" matches no entry, so only the splash and the main screen are saved.
        String screen = System.getProperty("screen", "main");
        for (String name : SCREENS) {
            if (name.equals(screen) || "all".equals(screen)) {
                open(main, name);
                // Each screen must start within 5 s of being asked for.
                Activity opened = TestSupport.open(TestSupport.nextStarted(5000));
                settle(opened);
                TestSupport.screenshot(opened, name);
            }
        }
    }

    /** Lets the screen's clock run (images load) until its loading layer is gone (at most 20 s). */
    private static void settle(Activity activity) throws InterruptedException {
        // May be null on a screen without that layer; the loop then ends after its minimum time.
        View loadLayout = activity.findViewById(R.id.load_layout);
        long start = System.currentTimeMillis();
        do {
            // idleFor moves the looper clock 250 ms ahead so timed work runs; the short real sleep
            // lets background threads move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        } while (System.currentTimeMillis() - start < 1500 || loadLayout != null
                && loadLayout.getVisibility() != View.GONE && System.currentTimeMillis() - start < 20000);
    }

    /** Asks the main screen to open the named screen, as the app's own openers do. */
    private static void open(Activity main, String name) {
        // The first picture of the first category serves every screen that needs one.
        ItemInfo picture = AppState.getInstance().getPictureData().Category.get(0).getListItems().get(0);
        switch (name) {
            case "theme":
                OriginThemeContentActivity.start(main, AppState.getInstance().getPictureData().Theme.get(0));
                break;
            case "choose":
                ChooseGameModeActivity.start(main, picture);
                break;
            case "color":
            case "own":
                // as a user does: through the choose-mode screen
                ChooseGameModeActivity.start(main, picture);
                // Clicks the matching button on the choose screen; the caller's nextStarted then
                // picks up the activity that click starts.
                TestSupport.open(TestSupport.nextStarted(5000))
                        .findViewById("color".equals(name) ? R.id.color_by_number : R.id.use_own_color).performClick();
                break;
            case "share":
                // a finished sample work to share
                GreenDaoManager.getInstance().addOrUpdateRecord(new Record(picture.Uuid, "", 6, picture.Uuid,
                        System.currentTimeMillis(), "", "complete", new ArrayList<>(),
                        new ArrayList<>(Arrays.asList("b1", "b2", "b3", "b4", "b5", "b6")), "", "", 0));
                OriginShareActivity.launch(main, picture);
                break;
            case "settings":
                main.startActivity(new Intent(main, OriginSettingActivity.class));
                break;
            // Reached for "subscription".
            default:
                main.startActivity(new Intent(main, OriginSubActivity.class));
        }
    }
}
