/*
 * Robolectric tests play the colour-by-number game in OriginSvgActivity the way a user reaches it.
 * choose() clicks colour by number on ChooseGameModeActivity, and open() passes the started Intent
 * to start(). start() builds the game into the shared `game` field, waits for the PictureDrawable,
 * then idles 6 s. tap() turns a viewBox point into screen coordinates through the view's display
 * rect, and reads whether the piece filled from the first new log entry under tag "luckylucky".
 * Colours are read by redrawing the displayed picture at 1/8 scale in layer(). close() finishes
 * and tears down whatever `game` holds after every test.
 */
package com.alrenor.origincolor.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.color.by.number.art.R;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.PathImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * Colour by number (J23-J32) on sample picture p1: colour 1 = b1, b4; colour 2 = b2, b3; colour 3 = b5 (an arc
 * circle in b1), b6 (a triangle in b4); black lines on top. Points below are in viewBox units (2048).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorByNumberTest {
    /**
     * Expected fills: RED for colour 1 (b1, b4), BLUE for colour 2 (b2, b3), YELLOW for colour 3
     * (b5, b6), and WHITE for a blank piece.
     */
    private static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, YELLOW = 0xFFFDD835, WHITE = 0xFFFFFFFF;
    /**
     * Points in viewBox units, each inside the piece it is named after. LINE lies on a black
     * outline, and CORNER is a point of b1 away from B1 that must fill along with it.
     */
    private static final float[] B1 = {800, 200}, B4 = {1300, 1300}, B2 = {1536, 512}, B3 = {512, 1536},
            B5 = {300, 300}, B6 = {1800, 1380}, LINE = {1024, 300}, CORNER = {140, 140};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); it stays null when a test never builds the game, which close() relies on.
     */
    private ActivityController<OriginSvgActivity> game;

    @Before
    public void loadCatalogue() {
        // VIP and ads-removed are reset before the splash so the tip and bucket counts asserted
        // below don't depend on earlier tests.
        AppState.getInstance().setVip(false);
        AppState.getInstance().setAdsRemoved(false);
        TestSupport.passSplash();
    }

    @After
    public void close() {
        AppState.getInstance().setVip(false);
        if (game != null) {
            // finishing first: a save on pause would land in the next test's database
            game.get().finish();
            game.pause().stop().destroy();
        }
    }

    @Test
    public void tapsFillOnlyTheirPieceAndTheLastOneFinishesThePicture() {
        OriginSvgActivity a = open(item("p1"));
        // start() has already idled 6 s, so the load layer must be gone by now.
        assertEquals(View.GONE, a.findViewById(R.id.load_layout).getVisibility());
        RecyclerView bar = a.findViewById(R.id.recycleView);
        // The bar holds one entry per colour still to finish; it drops to 2 and then 1 as colours
        // complete.
        assertEquals(3, bar.getAdapter().getItemCount());
        assertEquals("1", ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(WHITE, pixel(B2));
        assertEquals(0xFF000000, pixel(LINE));

        // Colour 1 is selected on entry, so its pattern marks b4, an unfilled colour-1 piece.
        assertTrue(patterned(B4));
        assertTrue(tap(B1));
        waitPixel(B1, RED);
        // The fill covers all of b1 (CORNER too) but not b5, the colour-3 circle inside it, and
        // not b2.
        assertEquals(RED, pixel(CORNER));
        assertEquals(WHITE, pixel(B5));
        assertEquals(WHITE, pixel(B2));
        // Tapping an already filled piece, or a piece of another colour, reports false.
        assertFalse(tap(B1));
        assertFalse(tap(B2));
        // Selecting colour 2 moves the pattern off b4 and onto colour-2 pieces.
        bar.getChildAt(1).performClick();
        TestSupport.waitFor(() -> !patterned(B4), 10000);
        assertTrue(patterned(B2));
        assertTrue(tap(B2));
        assertTrue(tap(B3));
        assertEquals(2, bar.getAdapter().getItemCount());
        assertTrue(tap(B5));
        assertTrue(tap(B6));
        assertEquals(1, bar.getAdapter().getItemCount());
        // b4 is the last piece, and its fill finishes the picture; every piece keeps its own
        // colour.
        assertTrue(tap(B4));
        waitPixel(B4, RED);
        assertEquals(YELLOW, pixel(B6));
        assertEquals(YELLOW, pixel(B5));
        assertEquals(RED, pixel(B1));
        assertEquals(BLUE, pixel(B2));
        assertEquals(BLUE, pixel(B3));

        // The clock is moved on so the completion flow can start sharing. A first completion
        // carries star_tag, saves a "complete" record with all 6 ids, and raises the colour
        // progress to 1.
        idle(1000);
        Intent share = TestSupport.nextStarted(10000);
        assertEquals(OriginShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("star_tag", false));
        assertTrue(a.isFinishing());
        Record record = GreenDaoManager.getInstance().getRecord("p1");
        assertEquals("complete", record.getGameMode());
        assertEquals(6, record.getSvgProgress().size());
        assertEquals(1, AppState.getInstance().getColorProgress());
    }

    @Test
    public void progressIsSavedOnPauseAndBackAndRestoredOnReopen() {
        // The Intent is kept so the same picture can be reopened after this game is destroyed.
        Intent intent = open(item("p1")).getIntent();
        assertTrue(tap(B1));
        // Pausing saves, but the record appears asynchronously, so it is polled for up to 10 s.
        game.pause();
        TestSupport.waitFor(() -> GreenDaoManager.getInstance().getRecord("p1") != null, 10000);
        Record record = GreenDaoManager.getInstance().getRecord("p1");
        assertEquals(Arrays.asList("b1"), record.getSvgProgress());
        assertEquals("progress", record.getGameMode());
        assertEquals(6, record.getTotalCount());
        Bitmap png = BitmapFactory.decodeFile(record.getImgPath());
        // The saved image is 1024 px, half the 2048 viewBox, so B1 at (800, 200) lands on (400,
        // 100).
        assertEquals(1024, png.getWidth());
        assertEquals(RED, png.getPixel(400, 100));
        game.stop().destroy();

        // On reopening, b1 comes back red while b4, also colour 1, stays unfilled.
        start(intent);
        waitPixel(B1, RED);
        assertNotEquals(RED, pixel(B4));
        assertTrue(tap(B4));
        // Back saves as well, and the progress list keeps fill order: b1, then b4.
        game.get().findViewById(R.id.back).performClick();
        TestSupport.waitFor(() -> game.get().isFinishing(), 10000);
        assertEquals(Arrays.asList("b1", "b4"), GreenDaoManager.getInstance().getRecord("p1").getSvgProgress());
    }

    @Test
    public void hintsBucketsZoomAndVip() {
        OriginSvgActivity a = open(item("p1"));
        PathImageView view = view();
        TextView tips = a.findViewById(R.id.tv_tip);
        TextView buckets = a.findViewById(R.id.tv_bucket);
        View zoom = a.findViewById(R.id.zoom_in);
        // Starting counts for a non-VIP user: one tip and two buckets.
        assertEquals("1", tips.getText().toString());
        assertEquals("2", buckets.getText().toString());

        RectF r = view.getDisplayRect();
        long t = SystemClock.uptimeMillis();
        // Four events alternate DOWN and UP 60 ms apart at the centre, a double tap that zooms to
        // 2x and shows the zoom button. Clicking that button returns to 1x and hides it.
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        }
        assertEquals(2f, view.getScale(), 0.01f);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        zoom.performClick();
        assertEquals(1f, view.getScale(), 0.01f);
        assertEquals(View.GONE, zoom.getVisibility());

        // The hint spends the only tip and zooms to 12x, and the label turns to "AD". A second
        // hint then shows an offer popup whose tip_info opens the subscription screen.
        a.findViewById(R.id.tip_hint).performClick();
        assertEquals(12f, view.getScale(), 0.01f);
        assertEquals("AD", tips.getText().toString());
        a.findViewById(R.id.tip_hint).performClick();
        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.GetHintTtile), text(offer, R.id.title));
        assertEquals(View.GONE, offer.getContentView().findViewById(R.id.action).getVisibility());
        offer.getContentView().findViewById(R.id.tip_info).performClick();
        assertEquals(OriginSubActivity.class.getName(), TestSupport.nextStarted(1000).getComponent().getClassName());

        // A bucket fills every piece of the selected colour 1 (b4 and b1) and costs one bucket.
        // The idle(700) calls let each fill end before the next click.
        a.findViewById(R.id.iv_bucket).performClick();
        waitPixel(B4, RED);
        assertEquals(RED, pixel(B1));
        assertEquals("1", buckets.getText().toString());
        idle(700);
        a.findViewById(R.id.iv_bucket).performClick();
        waitPixel(B3, BLUE);
        assertEquals("AD", buckets.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.fl_hint).getVisibility());
        idle(700);
        a.findViewById(R.id.iv_bucket).performClick();
        // With no buckets left, a third click shows a new popup, the bucket offer, rather than
        // reusing the hint offer.
        assertNotSame(offer, shadowOf(app).getLatestPopupWindow());
        assertEquals(app.getString(R.string.GetOilBucketTitle), text(shadowOf(app).getLatestPopupWindow(), R.id.title));

        a.findViewById(R.id.go_vip).performClick();
        assertEquals(OriginSubActivity.class.getName(), TestSupport.nextStarted(1000).getComponent().getClassName());
        // VIP is set after the subscription screen opens, and pause/resume makes the game read it
        // again. Pausing also saves, so the record is awaited before the views are checked.
        AppState.getInstance().setVip(true);
        game.pause().resume();
        TestSupport.waitFor(() -> GreenDaoManager.getInstance().getRecord("p1") != null, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.go_vip).getVisibility());
        assertEquals(View.GONE, tips.getVisibility());
        // Zooming out first means the 12x scale below comes from this hint. An unchanged latest
        // popup proves no offer was shown for it.
        zoom.performClick();
        offer = shadowOf(app).getLatestPopupWindow();
        a.findViewById(R.id.tip_hint).performClick();
        assertEquals(12f, view.getScale(), 0.01f);
        assertEquals(offer, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void textureArtLoadsWithItsBackground() {
        // Texture art p5 writes its background file under files/texture/p5. Here the LINE point
        // shows white, and b1 fills with p5's own colour.
        open(item("p5"));
        assertTrue(new File(app.getFilesDir(), "texture/p5/p5_bgp.bin").isFile());
        waitPixel(LINE, WHITE);
        assertTrue(tap(B1));
        waitPixel(B1, 0xFF26A69A);
    }

    @Test
    public void withoutItemOrArtTheScreenCloses() {
        // An empty "args" bundle has no item, so the game finishes during setup. This controller
        // is torn down here because `game` stays null.
        Intent none = new Intent(app, OriginSvgActivity.class).putExtra("args", new Bundle());
        ActivityController<OriginSvgActivity> empty = Robolectric.buildActivity(OriginSvgActivity.class, none).setup();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();

        // A hand-built item p9 whose art cannot be fetched. The game started for it must finish
        // within 20 s and show the network error toast.
        ItemInfo lost = new ItemInfo();
        lost.Uuid = "p9";
        lost.Art_type = "svg";
        lost.Art_data = "data/p9.bin";
        choose(lost);
        // Assigned to `game` so close() tears it down.
        game = Robolectric.buildActivity(OriginSvgActivity.class, TestSupport.nextStarted(5000)).setup();
        TestSupport.waitFor(() -> game.get().isFinishing(), 20000);
        assertEquals(app.getString(R.string.NetworkErrorToast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Linear search of the loaded catalogue by uuid, throwing an AssertionError naming the uuid
     * when absent. It is package-private and static so ChooseModeTest can share it.
     */
    static ItemInfo item(String uuid) {
        for (CategoryBean category : AppState.getInstance().getPictureData().Category) {
            for (ItemInfo info : category.getListItems()) {
                if (uuid.equals(info.Uuid)) {
                    return info;
                }
            }
        }
        throw new AssertionError(uuid);
    }

    /**
     * The chooser only starts the game; callers fetch the started Intent themselves.
     */
    private void choose(ItemInfo info) {
        Intent intent = new Intent(app, ChooseGameModeActivity.class).putExtra("choose_mode", info);
        Robolectric.buildActivity(ChooseGameModeActivity.class, intent).setup().get()
                .findViewById(R.id.color_by_number).performClick();
    }

    private OriginSvgActivity open(ItemInfo info) {
        choose(info);
        return start(TestSupport.nextStarted(5000));
    }

    private OriginSvgActivity start(Intent intent) {
        game = Robolectric.buildActivity(OriginSvgActivity.class, intent).setup();
        // Loading is asynchronous, so the PictureDrawable is awaited for up to 20 s. The 6 s idle
        // then lets the load layer hide.
        TestSupport.waitFor(() -> view().getDrawable() instanceof PictureDrawable, 20000);
        idle(6000);
        return game.get();
    }

    private PathImageView view() {
        return game.get().findViewById(R.id.logo);
    }

    private static void idle(long millis) {
        // Advances the main looper's virtual clock, running posted tasks and animations due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** Taps the picture at a viewBox point; true when the piece there was filled. */
    private boolean tap(float[] p) {
        PathImageView view = view();
        RectF r = view.getDisplayRect();
        // The 2048 viewBox is mapped linearly onto the display rect: with a 720 px wide rect, x =
        // 800 becomes left + 800 / 2048 × 720 = left + 281.25.
        float x = r.left + p[0] / 2048 * r.width();
        float y = r.top + p[1] / 2048 * r.height();
        // The log count is taken before tapping, so the tap's own entry is the one at index
        // `before`.
        int before = ShadowLog.getLogsForTag("luckylucky").size();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms lets the tap be handled, and up to 10 s covers the background fill. The 700 ms
        // afterwards lets the redraw land before colours are read.
        idle(400);
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("luckylucky").size() > before, 10000);
        idle(700);
        return ShadowLog.getLogsForTag("luckylucky").get(before).msg.endsWith("true");
    }

    /** The displayed colour layer at 1/8 scale. */
    private Bitmap layer() {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A 0.125 scale fits the 2048 viewBox into 256 px, one pixel per 8x8 viewBox units.
        canvas.scale(0.125f, 0.125f);
        ((PictureDrawable) view().getDrawable()).getPicture().draw(canvas);
        return bitmap;
    }

    /** Colour of the displayed colour layer at a viewBox point. */
    private int pixel(float[] p) {
        // Example: B1 (800, 200) reads bitmap pixel (100, 25).
        return layer().getPixel((int) p[0] / 8, (int) p[1] / 8);
    }

    /** Whether the selected colour's pattern covers the piece around a viewBox point. */
    private boolean patterned(float[] p) {
        Bitmap bitmap = layer();
        // Scans the 8x8 block of layer pixels starting at the point (64x64 viewBox units). Any
        // colour other than WHITE, RED or BLUE counts as pattern.
        for (int i = 0; i < 64; i++) {
            int c = bitmap.getPixel((int) p[0] / 8 + i % 8, (int) p[1] / 8 + i / 8);
            if (c != WHITE && c != RED && c != BLUE) {
                return true;
            }
        }
        return false;
    }

    private void waitPixel(float[] p, int color) {
        TestSupport.waitFor(() -> pixel(p) == color, 10000);
    }
}
