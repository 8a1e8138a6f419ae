/*
 * Robolectric tests drive ChooseGameModeActivity for catalogue picture p1, checking which screen
 * each button opens and what the previews show. Each test opens the screen through choose(), which
 * puts p1 under "choose_mode" and runs it to resumed, then clicks a view and reads the Intent
 * fetched by TestSupport.nextStarted. The second test writes GreenDao records with save() before
 * calling choose(), because the screen reads saved work as it is created. AppState is a
 * process-wide singleton, so the reward flag is raised right before each opening and checked
 * afterwards.
 */
package com.alrenor.origincolor.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.game.custom.OriginCustomSvgActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SvgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** J22: choose own colours or colour by number for sample picture p1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ItemInfo p1;

    @Before
    public void loadCatalogue() {
        TestSupport.passSplash();
        // The catalogue exists only after passSplash, so this must follow it;
        // ColorByNumberTest.item throws an AssertionError if p1 is absent.
        p1 = ColorByNumberTest.item("p1");
    }

    @Test
    public void eachModeOpensItsEditorAndTheArtIsFetched() {
        ChooseGameModeActivity a = choose();
        // With no saved work yet, the second preview shows this fixed centre colour.
        assertEquals(0xFFE53935, waitColor(a.findViewById(R.id.preview_2)));
        a.findViewById(R.id.use_own_color).performClick();
        Intent own = TestSupport.nextStarted(1000);
        assertEquals(OriginCustomSvgActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("p1", ((ItemInfo) own.getBundleExtra("args").getParcelable("itemInfo")).Uuid);
        // Handing off to the own-colour editor also finishes the chooser.
        assertTrue(a.isFinishing());
        // On the finishing chooser, colour by number starts nothing at once; the test then waits
        // up to 10 s for SvgManager's file for p1 to appear.
        a.findViewById(R.id.color_by_number).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.waitFor(() -> SvgManager.getSvgFile("p1").exists(), 10000);

        // A fresh chooser, with the art now on disk, opens the number game straight from the
        // second preview.
        choose().findViewById(R.id.preview_2).performClick();
        Intent numbers = TestSupport.nextStarted(1000);
        assertEquals(OriginSvgActivity.class.getName(), numbers.getComponent().getClassName());
        assertFalse(((ItemInfo) numbers.getBundleExtra("args").getParcelable("itemInfo")).isOwnMode);
    }

    @Test
    public void savedWorkShowsInThePreviewsAndAFinishedPictureOpensSharing() throws Exception {
        // A one-pixel green PNG in the app's files dir is the saved image for both records below.
        File png = new File(app.getFilesDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(new int[]{0xFF00FF00}, 1, 1, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The own-mode record ("p1_own") is in progress with one of six pieces, and the number
        // record is complete with all six ids.
        save("p1_own", "progress", png.getPath(), "b1");
        save("p1", "complete", png.getPath(), "b1", "b2", "b3", "b4", "b5", "b6");
        ChooseGameModeActivity a = choose();
        // Preview 1 shows the saved own-mode image, whose single pixel is green; preview 2 shows a
        // different fixed colour, not the saved PNG.
        assertEquals(0xFF00FF00, waitColor(a.findViewById(R.id.preview_1)));
        assertEquals(0xFF1AC6CA, waitColor(a.findViewById(R.id.preview_2)));
        // For a complete picture, colour by number opens sharing, and the item travels as the
        // "data" extra rather than inside the "args" bundle.
        a.findViewById(R.id.color_by_number).performClick();
        Intent share = TestSupport.nextStarted(1000);
        assertEquals(OriginShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("p1", ((ItemInfo) share.getParcelableExtra("data")).Uuid);

        AppState.getInstance().setRewardGranted(true);
        a = choose();
        // Both closing paths, the close button and back, must clear a raised reward flag.
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
        assertFalse(AppState.getInstance().isRewardGranted());
        AppState.getInstance().setRewardGranted(true);
        choose().onBackPressed();
        assertFalse(AppState.getInstance().isRewardGranted());
    }

    private ChooseGameModeActivity choose() {
        Intent intent = new Intent(app, ChooseGameModeActivity.class).putExtra("choose_mode", p1);
        // setup() runs create, start and resume, so the returned activity already has its views
        // and has started its loads.
        return Robolectric.buildActivity(ChooseGameModeActivity.class, intent).setup().get();
    }

    /**
     * Writes a record whose progress list is the given piece ids, always out of 6 pieces to match
     * p1; addOrUpdateRecord replaces an earlier record with the same uuid.
     */
    private static void save(String uuid, String mode, String img, String... ids) {
        Record record = new Record();
        record.setUuid(uuid);
        record.setGameMode(mode);
        record.setImgPath(img);
        record.setTotalCount(6);
        record.setSvgProgress(new ArrayList<>(Arrays.asList(ids)));
        GreenDaoManager.getInstance().addOrUpdateRecord(record);
    }

    /** Centre colour of the bitmap Glide puts into the preview. */
    private static int waitColor(ImageView view) {
        // Glide loads asynchronously, so the drawable is polled for up to 10 s before it is cast.
        // For a 1x1 bitmap the centre works out to (0, 0), its only pixel.
        TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable, 10000);
        Drawable d = view.getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
