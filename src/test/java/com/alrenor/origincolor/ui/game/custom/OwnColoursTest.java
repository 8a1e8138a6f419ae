/*
 * Robolectric tests for OriginCustomSvgActivity, the own-colours editor. boot() runs the splash
 * and returns p1, with the custom guide optionally disabled first. open() goes through the
 * chooser's "use own colour" button and waits until the editor's 2048-px coloured bitmap exists.
 * tap() waits for the editor's private bitmapLoaded flag before sending a touch, so taps never
 * overlap a running fill. painted() then polls that bitmap at document coordinates. unpaid()
 * resets VIP and the reward flag after every test, because AppState outlives a test.
 */
package com.alrenor.origincolor.ui.game.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.game.ChooseGameModeActivity;
import com.alrenor.origincolor.ui.game.custom.adapter.ImagePaletteAdapter;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.color.by.number.art.R;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.PathImageView;
import com.elvador.utils.PrefsUtils;

import app.AppState;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Own colours screen (J33-J39 and its slips), reached from the splash and the choose-mode screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OwnColoursTest {

    @After
    public void unpaid() {
        AppState.getInstance().setVip(false);
        AppState.getInstance().setRewardGranted(false);
    }

    /** Runs the splash (catalogue, palettes) and returns picture p1 (free svg). */
    public static ItemInfo boot(boolean guide) {
        TestSupport.passSplash();
        // Only the tutorial tests keep the guide; the others disable it up front so its mask and
        // locked controls don't apply.
        if (!guide) {
            AppState.getInstance().disableGuideCustom();
        }
        for (CategoryBean c : AppState.getInstance().getPictureData().Category) {
            for (ItemInfo item : c.getListItems()) {
                if ("p1".equals(item.Uuid)) {
                    return item;
                }
            }
        }
        throw new AssertionError("p1 missing");
    }

    /** Choose-mode screen → "use own colour" → the own colours screen, picture on it. */
    public static OriginCustomSvgActivity open(ItemInfo item) {
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseGameModeActivity.class)
                .putExtra("choose_mode", item);
        // The chooser is opened through TestSupport, and its "use own colour" click starts the
        // editor, whose Intent is fetched next.
        ChooseGameModeActivity mode = TestSupport.open(choose);
        mode.findViewById(R.id.use_own_color).performClick();
        OriginCustomSvgActivity a = TestSupport.open(TestSupport.nextStarted(5000));
        // The editable bitmap is built in the background, so it is awaited for up to 20 s.
        TestSupport.waitFor(() -> a.getColoredBitmap() != null, 20000);
        return a;
    }

    /** Taps the picture at a fraction of its width and height (document 2048 x 2048). */
    public static void tap(OriginCustomSvgActivity a, float fx, float fy) {
        // a tap is taken only once the previous fill is done
        TestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(a, "bitmapLoaded"), 10000);
        PathImageView v = a.findViewById(R.id.logo);
        RectF r = v.getDisplayRect();
        // Fractions scale the display rect. For example, (0.05, 0.4) on the 2048 document is
        // (102.4, 819.2), which is why painted() checks (100, 800).
        float x = r.left + fx * r.width(), y = r.top + fy * r.height();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Waits for the pixel of the editable picture at (x, y) to become the colour. */
    private static void painted(OriginCustomSvgActivity a, int x, int y, int color) {
        TestSupport.waitFor(() -> a.getColoredBitmap().getPixel(x, y) == color, 10000);
    }

    private static void swatch(View pager, int id) {
        pager.findViewById(id).performClick();
    }

    private static int toastColour() {
        ImageView circle = ShadowToast.getLatestToast().getView().findViewById(R.id.color_circle);
        // A plain colour swatch puts a ColorDrawable in the toast's circle. A pattern puts a
        // BitmapDrawable there, and the rainbow swatch puts a resource drawable.
        return ((ColorDrawable) circle.getDrawable()).getColor();
    }

    /** Moves the clock on in steps (animations) while background work runs, until the condition holds. */
    private static void advanceUntil(BooleanSupplier condition) {
        // The deadline is real time, 15 s. Each loop moves the looper on 100 ms of virtual time,
        // then sleeps 10 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void hideLoadLayer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void loadsPictureForOwnColouring() {
        OriginCustomSvgActivity a = open(boot(false));
        Bitmap b = a.getColoredBitmap();
        // The bitmap matches the 2048 document. (200, 200) is blank white, (1024, 200) lies on a
        // black line, and share stays hidden until something is painted.
        assertEquals(2048, b.getWidth());
        assertEquals(Color.WHITE, b.getPixel(200, 200));
        assertEquals(Color.BLACK, b.getPixel(1024, 200));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.share).getVisibility());
        hideLoadLayer();
        assertEquals(View.GONE, a.findViewById(R.id.load_layout).getVisibility());
    }

    @Test
    public void pickedColourShowsInToastAndPaints() {
        OriginCustomSvgActivity a = open(boot(false));
        int colour = Color.rgb(97, 91, 43); // palette 0, swatch 1
        swatch(a.findViewById(R.id.view_pager), R.id.image_1);
        assertEquals(colour, toastColour());
        tap(a, 0.05f, 0.4f);
        painted(a, 100, 800, colour);
        // The first paint makes share appear.
        assertEquals(View.VISIBLE, a.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void pickedPatternShowsInToastAndPaints() {
        OriginCustomSvgActivity a = open(boot(false));
        // pan_select swaps the colour row (ll_pan_1) for the pattern row (ll_pan_2).
        a.findViewById(R.id.pan_select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pan_2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_pan_1).getVisibility());
        // Clearing toasts ensures the toast read next comes from this swatch.
        ShadowToast.reset();
        swatch(a.findViewById(R.id.view_pager_2), R.id.image_3);
        ImageView circle = ShadowToast.getLatestToast().getView().findViewById(R.id.color_circle);
        assertTrue(circle.getDrawable() instanceof BitmapDrawable);
        tap(a, 0.9f, 0.1f);
        painted(a, 1800, 200, Color.rgb(35, 213, 129)); // pal_0_3.png
    }

    @Test
    public void fillRulesOwnColourRefillAndLockedPattern() {
        OriginCustomSvgActivity a = open(boot(false));
        // The rainbow swatch paints each piece in its own colour, as the toast's rainbow icon
        // shows.
        swatch(a.findViewById(R.id.view_pager), R.id.image_5);
        assertEquals(R.drawable.ic_rainbow_color, shadowOf(((ImageView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.color_circle)).getDrawable()).getCreatedFromResId());
        tap(a, 0.05f, 0.4f);
        painted(a, 100, 800, Color.parseColor("#E53935")); // b1's own colour
        tap(a, 0.9f, 0.9f);
        painted(a, 1800, 1900, Color.parseColor("#E53935"));
        tap(a, 0.05f, 0.4f);
        // Refilling b1 doesn't add a duplicate. The list stays at two ids, with b1 moved to the
        // end after the piece tapped second.
        TestSupport.waitFor(() -> a.progressList.size() == 2 && "b1".equals(a.progressList.get(1)), 10000);

        // an ad pattern without a ready video: the prompt, no paint; its tip opens the subscription
        a.findViewById(R.id.pan_select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        swatch(a.findViewById(R.id.view_pager_2), R.id.image_9);
        // The ad-locked pattern shows the no-ads prompt, and the tapped point (200, 1800) stays
        // white.
        tap(a, 0.1f, 0.9f);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> app.getLatestPopupWindow() != null, 10000);
        PopupWindow prompt = app.getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals(a.getString(R.string.NoAdsTitle),
                ((TextView) prompt.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals(Color.WHITE, a.getColoredBitmap().getPixel(200, 1800));
        prompt.getContentView().findViewById(R.id.tip_info).performClick();
        assertEquals(OriginSubActivity.class.getName(), TestSupport.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void tutorialRunsUntilFirstPatternFill() {
        OriginCustomSvgActivity a = open(boot(true));
        hideLoadLayer();
        // During the guide a mask covers the screen, the pattern switch is disabled and back is
        // ignored.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mask_1).getVisibility());
        assertFalse(a.findViewById(R.id.pan_select).isEnabled());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Picking a colour lifts the mask. One fill brings "well done", and the next hint arrives
        // only after animations, hence advanceUntil.
        swatch(a.findViewById(R.id.view_pager), R.id.image_0);
        assertEquals(View.GONE, a.findViewById(R.id.mask_1).getVisibility());
        assertEquals(a.getString(R.string.color_the_blank), ((TextView) a.findViewById(R.id.tv_guide)).getText().toString());
        tap(a, 0.1f, 0.1f);
        TestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tv_guide)).getText().toString()
                .equals(a.getString(R.string.well_done)), 10000);
        advanceUntil(() -> ((TextView) a.findViewById(R.id.tv_guide)).getText().toString()
                .equals(a.getString(R.string.slide_select_more_color)));
        RecyclerView tabs = a.findViewById(R.id.rv_pan);
        // Scrolling the palette tabs moves the guide on and enables the pattern switch.
        tabs.smoothScrollBy(200, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.findViewById(R.id.pan_select).isEnabled());
        a.findViewById(R.id.pan_select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(a.getString(R.string.tap_to_sparking_effect), ((TextView) a.findViewById(R.id.tv_guide)).getText().toString());
        swatch(a.findViewById(R.id.view_pager_2), R.id.image_0);
        // The first pattern fill ends the guide: the flag is cleared and the mask and guide text
        // are hidden.
        tap(a, 0.9f, 0.1f);
        TestSupport.waitFor(() -> !AppState.getInstance().isGuideCustom(), 10000);
        assertEquals(View.GONE, a.findViewById(R.id.mask_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_guide).getVisibility());
    }

    /** A pattern row first bound during the guide takes every swatch once bound again. */
    @Test
    public void reboundPatternRowTakesEverySwatch() {
        OriginCustomSvgActivity a = open(boot(true));
        // A separate adapter over the editor's palettes: row 0, bound while the guide is on,
        // disables swatch 1, and rebinding the same holder to row 1 enables it again.
        ImagePaletteAdapter adapter = new ImagePaletteAdapter(a.imagePalette.palettes);
        ImagePaletteAdapter.ImagePaletteViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(row, 0);
        assertFalse(row.itemView.findViewById(R.id.image_1).isEnabled());
        adapter.onBindViewHolder(row, 1);
        assertTrue(row.itemView.findViewById(R.id.image_1).isEnabled());
    }

    @Test
    public void backSavesOwnRecordAndPictureThenReopensIt() {
        ItemInfo item = boot(false);
        OriginCustomSvgActivity a = open(item);
        hideLoadLayer();
        swatch(a.findViewById(R.id.view_pager), R.id.image_1);
        tap(a, 0.05f, 0.4f);
        painted(a, 100, 800, Color.rgb(97, 91, 43));
        // Back saves the "p1_own" record in progress with [b1] and its image file, and returns
        // RESULT_OK.
        a.findViewById(R.id.back).performClick();
        TestSupport.waitFor(a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Record record = GreenDaoManager.getInstance().getRecord("p1_own");
        assertEquals("progress", record.getGameMode());
        assertEquals("[b1]", record.getSvgProgress().toString());
        assertTrue(new File(record.getImgPath()).exists());

        // Reopening restores the painted pixel from the saved image and shows share at once.
        OriginCustomSvgActivity again = open(item);
        assertEquals(Color.rgb(97, 91, 43), again.getColoredBitmap().getPixel(100, 800));
        assertEquals(View.VISIBLE, again.findViewById(R.id.share).getVisibility());

        // the saved picture is gone: the picture is drawn afresh
        assertTrue(new File(record.getImgPath()).delete());
        OriginCustomSvgActivity third = open(item);
        hideLoadLayer();
        assertEquals(View.GONE, third.findViewById(R.id.load_layout).getVisibility());
    }

    @Test
    public void shareSavesThenOpensShareScreenWithStarsOnlyFirstTime() {
        ItemInfo item = boot(false);
        // The same flow runs twice on the same item: only the first share carries star_tag. The
        // uuid is stored once in the "sp_custom_share" preference as a JSON list.
        for (boolean first : new boolean[]{true, false}) {
            OriginCustomSvgActivity a = open(item);
            // No swatch is picked, so the default selection paints.
            tap(a, 0.05f, 0.4f);
            TestSupport.waitFor(() -> a.findViewById(R.id.share).getVisibility() == View.VISIBLE, 10000);
            a.findViewById(R.id.share).performClick();
            Intent share = TestSupport.nextStarted(10000);
            assertEquals(OriginShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(first, share.getBooleanExtra("star_tag", false));
            assertTrue(((ItemInfo) share.getParcelableExtra("data")).isOwnMode);
            // Sharing saves the own record and finishes the editor.
            assertTrue(a.isFinishing());
        }
        assertEquals("[\"p1\"]", PrefsUtils.getPref(RuntimeEnvironment.getApplication(), "sp_custom_share", ""));
        assertNotNull(GreenDaoManager.getInstance().getRecord("p1_own"));
    }

    /** Slip 2: like its siblings, the screen consumes the reward flag raised by its opener. */
    @Test
    public void resumeConsumesRewardFlag() {
        ItemInfo item = boot(false);
        // The flag is raised before opening, and the editor clears it while being opened.
        AppState.getInstance().setRewardGranted(true);
        open(item);
        assertFalse(AppState.getInstance().isRewardGranted());
    }

    /** Slip 3: without an item the screen closes instead of crashing. */
    @Test
    public void withoutItemFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginCustomSvgActivity.class)
                .putExtra("args", new Bundle());
        // An empty "args" bundle holds no item, and the editor finishes during opening.
        OriginCustomSvgActivity a = TestSupport.open(intent);
        assertTrue(a.isFinishing());
    }
}
