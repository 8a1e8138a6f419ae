/*
 * Checks the my-works tab of the main screen. Records are written directly into the GreenDao
 * store, the main activity is paused and resumed so the tab reloads them, and then grid cells are
 * tapped. Each cell opens a dialog whose buttons lead to the normal editor, the own-mode editor,
 * the share screen, a restart that wipes progress and the saved image, or a delete confirmation.
 * Started screens are consumed one at a time, and the until helper steps the main looper in 50 ms
 * slices so queued work and frames can finish before each condition is checked. The fixed screen
 * qualifiers give the grid a known size.
 */
package com.alrenor.origincolor.fragments.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.game.OriginSvgActivity;
import com.alrenor.origincolor.ui.game.custom.OriginCustomSvgActivity;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.ui.setting.OriginSettingActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** My works tab (J16-J21) on records of sample pictures p1 (numbered and own colours) and p4. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<OriginMainActivity> main;
    private View gallery;

    @Before
    public void openMyWorks() {
        // AppState is a singleton that outlives a single test, so VIP, ads-removed and
        // picture-loaded are reset before the activity is built.
        AppState.getInstance().setVip(false);
        AppState.getInstance().setAdsRemoved(false);
        AppState.getInstance().setPicLoaded(false);
        main = Robolectric.buildActivity(OriginMainActivity.class, TestSupport.passSplash()).setup();
        main.get().findViewById(R.id.art_layout).performClick();
        // If several GalleryFragments are listed, the last one wins.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment) {
                gallery = f.getView();
            }
        }
    }

    /** The pager may mark the page visible before its views exist. */
    @Test
    public void visibleBeforeViewsDoesNotCrash() {
        GalleryFragment page = new GalleryFragment();
        page.setUserVisibleHint(true);
        assertTrue(page.getUserVisibleHint());
    }

    @Test
    public void listsWorksEachOpeningItsOwnEditor() {
        // With no records, the empty view shows and the count label stays hidden.
        until(() -> gallery.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.findViewById(R.id.art_count).getVisibility());
        // The modified times order the grid newest first: p1 (3), then p1_own (2), then p4 (1). p2
        // is in empty mode, and reload(3) confirms it is left out.
        save("p1", 3, "progress", "b1");
        save("p1_own", 2, "progress", "b1");
        save("p4", 1, "complete", "b1", "b2", "b3", "b4", "b5", "b6");
        save("p2", 4, "empty");
        RecyclerView grid = reload(3);
        // Only p4 is complete out of three listed works, hence (1/3).
        assertEquals("(1/3)", ((TextView) gallery.findViewById(R.id.art_count)).getText().toString());

        // For the in-progress p1 the second dialog label reads Restart. iv1 continues in the
        // normal editor with own mode off.
        Dialog dialog = tapCell(grid, 0);
        assertEquals(app.getString(R.string.Restart), ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        dialog.findViewById(R.id.iv1).performClick();
        assertFalse(editedItem(OriginSvgActivity.class).isOwnMode);

        // The p1_own record opens the custom editor in own mode. editedItem still checks that the
        // item it carries has uuid p1.
        tapCell(grid, 1).findViewById(R.id.iv1).performClick();
        assertTrue(editedItem(OriginCustomSvgActivity.class).isOwnMode);

        // On the finished p4, iv2 opens the share screen with p4 under the data extra.
        tapCell(grid, 2).findViewById(R.id.iv2).performClick();
        Intent share = started(OriginShareActivity.class);
        assertEquals("p4", ((ItemInfo) share.getParcelableExtra("data")).Uuid);

        gallery.findViewById(R.id.iv_setting).performClick();
        started(OriginSettingActivity.class);
        gallery.findViewById(R.id.sub_gif_image).performClick();
        started(OriginSubActivity.class);
    }

    @Test
    public void restartClearsAWorkAndDeleteRemovesIt() throws Exception {
        // An empty file at the record's image path lets the test check that restart deletes it.
        File img = new File(app.getFilesDir(), "p1.png");
        assertTrue(img.createNewFile());
        Record p1 = save("p1", 2, "progress", "b1");
        // The image path is set after save, so the record is written a second time to store it.
        p1.setImgPath(img.getPath());
        GreenDaoManager.getInstance().addOrUpdateRecord(p1);
        save("p4", 1, "complete", "b1", "b2", "b3", "b4", "b5", "b6");
        RecyclerView grid = reload(2);

        // On an in-progress work iv2 restarts it. The record goes back to empty mode with no
        // progress, the image file is deleted, and the normal editor opens for p1.
        tapCell(grid, 0).findViewById(R.id.iv2).performClick();
        assertFalse(editedItem(OriginSvgActivity.class).isOwnMode);
        p1 = GreenDaoManager.getInstance().getRecord("p1");
        assertEquals("empty", p1.getGameMode());
        assertEquals(0, p1.getProgressSize());
        assertFalse(img.exists());
        // Because p1 is now empty it drops out, and only p4 remains in the grid.
        reload(1);

        // iv3 opens a second confirmation dialog. Its delete button removes the p4 record, and the
        // tab falls back to the empty view.
        tapCell(grid, 0).findViewById(R.id.iv3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        until(() -> gallery.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertNull(GreenDaoManager.getInstance().getRecord("p4"));
    }

    /**
     * Every record has a total of 6, and the given ids become its svg progress, so p4's six ids
     * match that total.
     */
    private static Record save(String uuid, long time, String mode, String... ids) {
        Record record = new Record();
        record.setUuid(uuid);
        record.setModifiedTime(time);
        record.setGameMode(mode);
        record.setTotalCount(6);
        record.setSvgProgress(new ArrayList<>(Arrays.asList(ids)));
        GreenDaoManager.getInstance().addOrUpdateRecord(record);
        return record;
    }

    /** Comes back to the tab (it reloads on resume) and waits for the given number of cells. */
    private RecyclerView reload(int cells) {
        main.pause().resume();
        RecyclerView grid = gallery.findViewById(R.id.recycleView);
        // Visibility, item count and child count are all awaited, because the adapter can update
        // before layout adds the cells that tapCell reads by child index.
        until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == cells
                && grid.getChildCount() == cells);
        return grid;
    }

    /**
     * Child index stands for position only because reload waits until every cell is attached as a
     * child.
     */
    private static Dialog tapCell(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private Intent started(Class<?> screen) {
        // Fails if no screen starts within 1000 ms or it is another screen. The trailing until
        // lets work queued by the click finish before the next step.
        Intent intent = TestSupport.nextStarted(1000);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        until(() -> true);
        return intent;
    }

    private ItemInfo editedItem(Class<?> screen) {
        // Both editors receive the picture as a bundle under args with key itemInfo, and both
        // gallery tests edit p1.
        ItemInfo item = started(screen).getBundleExtra("args").getParcelable("itemInfo");
        assertEquals("p1", item.Uuid);
        return item;
    }

    /** Runs the main looper (and its frames) until the condition holds. */
    private static void until(java.util.function.BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll advances simulated time by 50 ms so that timers and frame callbacks fire.
            // The whole wait is capped at 10000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 10000);
    }
}
