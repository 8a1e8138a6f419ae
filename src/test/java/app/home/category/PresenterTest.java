/*
 * Runs the home and art presenters against the cached catalogue and catches the lists they hand to
 * their views. Results arrive as main-thread callbacks, so waitFor keeps the main looper running
 * until the capture array is set. The art check seeds saved records first and expects only records
 * that match a catalogue picture and have drawn something, each paired with its own ItemInfo.
 */
package app.home.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import app.art.gallery.ArtListView;
import app.art.gallery.ArtPresenter;

import com.alrenor.origincolor.TestSupport;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Rx presenters hand their lists to the view on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    /**
     * Builds a saved work where only uuid, mode and time vary between calls.
     */
    private static Record record(String uuid, String mode, long time) {
        return new Record("n", "c1", 6, uuid, time, null, mode, null, null, null, null, 0);
    }

    @Test
    public void homeAndArtPresentersDeliverTheirLists() {
        // The presenters read the catalogue that the splash loads.
        TestSupport.passSplash();

        // A one-element array lets the anonymous view store the list, since a captured local
        // cannot be reassigned.
        Object[] categories = {null};
        new HomePresenter(new CategoryView() {
            public void showCategories(List<CategoryBean> list) {
                categories[0] = list;
            }

            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        }).loadCategories();
        // Waits up to 10 s, idling the main looper so the callback posted by the presenter is
        // delivered.
        TestSupport.waitFor(() -> categories[0] != null, 10000);
        List<?> shown = (List<?>) categories[0];
        assertEquals(2, shown.size());
        assertEquals("c2", ((CategoryBean) shown.get(1)).CategoryUuid);

        // p1 is in progress, p1_own is a finished own-mode work of p1, p4 is empty and "gone"
        // names no catalogue picture.
        GreenDaoManager.getInstance().addOrUpdateRecord(record("p1", "progress", 1));
        GreenDaoManager.getInstance().addOrUpdateRecord(record("p1_own", "complete", 2));
        GreenDaoManager.getInstance().addOrUpdateRecord(record("p4", "empty", 3));
        GreenDaoManager.getInstance().addOrUpdateRecord(record("gone", "progress", 4));
        Object[] arts = {null};
        new ArtPresenter(new ArtListView() {
            public void showArts(List<Pair<ItemInfo, Record>> items) {
                arts[0] = items;
            }

            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        }).loadArt();
        TestSupport.waitFor(() -> arts[0] != null, 10000);
        @SuppressWarnings("unchecked")
        List<Pair<ItemInfo, Record>> pairs = (List<Pair<ItemInfo, Record>>) arts[0];
        // Only the two p1 works remain; the empty p4 and the unknown uuid are left out.
        assertEquals(2, pairs.size());
        // p1_own, the record with the later time, comes first.
        assertEquals("p1_own", pairs.get(0).second.getUuid());
        // The own-mode record maps back to picture p1 and is flagged own mode.
        assertEquals("p1", pairs.get(0).first.Uuid);
        assertTrue(pairs.get(0).first.isOwnMode);
        assertEquals("p1", pairs.get(1).second.getUuid());
        assertFalse(pairs.get(1).first.isOwnMode);
        // Each record gets its own ItemInfo, so setting isOwnMode on one pair leaves the other
        // unchanged.
        assertNotSame(pairs.get(0).first, pairs.get(1).first);
    }
}
