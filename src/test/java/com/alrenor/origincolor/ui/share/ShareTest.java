/*
 * Robolectric tests for OriginShareActivity on a 360x640 dp xhdpi screen. Most tests arrive as a
 * user does: ownShare fills a region in the own-colour game and returns the intent the share
 * button starts, and TestSupport.open launches it. Other tests build the intent from an ItemInfo
 * plus a GreenDao Record marked complete. Checks read views and toasts, the image inserts recorded
 * by the content resolver (images), started intents, and the star count from CoinRewarder. VIP,
 * reward-granted and the SDK level are global, so the After method puts them back.
 */
package com.alrenor.origincolor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenor.origincolor.TestSupport;
import com.alrenor.origincolor.ui.game.ChooseGameModeActivity;
import com.alrenor.origincolor.ui.game.custom.OriginCustomSvgActivity;
import com.alrenor.origincolor.ui.game.custom.OwnColoursTest;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.caverock.androidsvg.SVG;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SVGImageView2;
import com.elvador.svg.SvgManager;

import app.AppState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Share screen (J40-J43, issue 8, slip 3), reached by sharing own-colour art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

    /**
     * SDK_INT is a static field that the pre-29 save test changes by reflection; without the reset
     * to 35, later tests would take the legacy save path.
     */
    @After
    public void unpaid() {
        AppState.getInstance().setVip(false);
        AppState.getInstance().setRewardGranted(false);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Own colours: fill a region and share; the intent the screen sends (first share: star tag). */
    private static Intent ownShare() {
        // The tap fills one region in a fresh own-colour game, after which the share button
        // appears; the test waits up to 10 s for it.
        OriginCustomSvgActivity game = OwnColoursTest.open(OwnColoursTest.boot(false));
        OwnColoursTest.tap(game, 0.05f, 0.4f);
        TestSupport.waitFor(() -> game.findViewById(R.id.share).getVisibility() == View.VISIBLE, 10000);
        game.findViewById(R.id.share).performClick();
        // The flag is cleared after sharing so that the star test sees only a grant made by the
        // share screen itself.
        AppState.getInstance().setRewardGranted(false);
        return TestSupport.nextStarted(10000);
    }

    private static String text(OriginShareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only inserts into the external images table count as saved pictures; other recorded inserts
     * are skipped, and the list is empty when nothing was saved.
     */
    private static List<ContentValues> images() {
        List<ContentValues> saved = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowContentResolver.InsertStatement s : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri())) {
                saved.add(s.getContentValues());
            }
        }
        return saved;
    }

    @Test
    public void showsOwnArtWithStarOffer() {
        OriginShareActivity a = TestSupport.open(ownShare());
        ImageView image = a.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(1024, image.getDrawable().getIntrinsicWidth()); // saved 2048 PNG, sampled by 2
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_congratulation).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_content).getVisibility());
        assertEquals(a.getString(R.string.add_2_stars), text(a, R.id.back));
        assertEquals(View.GONE, a.findViewById(R.id.fl_reward).getVisibility()); // no rewarded video
        assertEquals(View.GONE, a.findViewById(R.id.ins).getVisibility()); // Instagram not installed
        // After 4 s of main-looper time the anim view's top margin has reached 0, so its entry
        // movement is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, ((android.widget.FrameLayout.LayoutParams) a.findViewById(R.id.anim).getLayoutParams()).topMargin);
    }

    @Test
    public void showsNumberedSvgArtAndVipHidesStarOffer() {
        // Builds a finished numbered picture: the SVG for p1 is prepared and awaited, then a
        // complete record with one painted region, b1, is stored.
        ItemInfo item = OwnColoursTest.boot(false);
        SvgManager.getInstance().prepare(item);
        TestSupport.waitFor(() -> SvgManager.getSvgFile("p1").exists(), 10000);
        Record done = new Record();
        done.setUuid("p1");
        done.setGameMode("complete");
        done.setTotalCount(1);
        done.setSvgProgress(new ArrayList<>(Arrays.asList("b1")));
        GreenDaoManager.getInstance().addOrUpdateRecord(done);
        AppState.getInstance().setVip(true);
        ChooseGameModeActivity mode = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                ChooseGameModeActivity.class).putExtra("choose_mode", item));
        // With that record, colour by number starts the share screen, and its intent is launched
        // again below.
        mode.findViewById(R.id.color_by_number).performClick();
        Intent intent = TestSupport.nextStarted(1000);
        // star_tag is added by hand to show that VIP hides the star offer even with the tag: there
        // is no congratulation title and the back button reads Continue.
        intent.putExtra("star_tag", true);
        OriginShareActivity a = TestSupport.open(intent);
        SVGImageView2 svg = a.findViewById(R.id.svgView);
        assertEquals(View.VISIBLE, svg.getVisibility());
        // The picture may not be ready at once, so the test polls up to 5 s for it.
        TestSupport.waitFor(() -> svg.getSvgPicture() != null, 5000);
        assertEquals(View.GONE, a.findViewById(R.id.title_congratulation).getVisibility());
        assertEquals(a.getString(R.string.Continue), text(a, R.id.back));
    }

    @Test
    public void saveWritesGalleryImageOnceThenOnlyToasts() {
        OriginShareActivity a = TestSupport.open(ownShare());
        // The first save inserts one row under Pictures/<app name>, with a display name made of
        // the app name and an underscore followed by more text.
        a.findViewById(R.id.save).performClick();
        List<ContentValues> saved = images();
        assertEquals(1, saved.size());
        String app = a.getString(R.string.app_name);
        assertEquals("Pictures/" + app, saved.get(0).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(saved.get(0).getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith(app + "_"));
        assertEquals(a.getString(R.string.SavedMsg), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second save inserts nothing more but still shows the saved toast.
        a.findViewById(R.id.save).performClick();
        assertEquals(1, images().size());
        assertEquals(a.getString(R.string.SavedMsg), ShadowToast.getTextOfLatestToast());
    }

    /** A pre-29 media store: takes the file path in _data (Robolectric's own one follows API 35). */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * query returns null and delete and update report zero rows; the save path uses only
         * insert.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "image/png"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Accepts the row only when the directory of the DATA path exists and answers with a file
         * URI to that path; otherwise it returns null, so a save into a missing directory fails.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return new File(values.getAsString(MediaStore.Images.Media.DATA)).getParentFile().isDirectory()
                    ? Uri.fromFile(new File(values.getAsString(MediaStore.Images.Media.DATA))) : null;
        }
    }

    /**
     * Issue 8: below API 29 saving asks AndPermission first; once granted, the save runs once. Only
     * the API 35 android-all jar is available offline, so the code's own API check is given 28.
     */
    @Test
    public void saveBelowApi29RunsGrantedActionOnceAfterPermission() {
        OriginShareActivity a = TestSupport.open(ownShare());
        // The legacy store replaces the provider under the MediaStore authority after the screen
        // opens, and the toast reset leaves only toasts from this save to count.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        ShadowToast.reset();
        // With SDK_INT at 28 the screen takes its pre-29 path; the After method restores 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        a.findViewById(R.id.save).performClick();
        // Idling lets the permission request go out; nothing has been written before it is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertEquals(0, images().size());
        // The permission is granted on the application shadow before the result is delivered, so a
        // later permission check also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, images().size());
        File png = new File(images().get(0).getAsString(MediaStore.Images.Media.DATA));
        // The parent path, less the external storage root and its slash, must equal Pictures/<app
        // name>.
        assertEquals(Environment.DIRECTORY_PICTURES + "/" + a.getString(R.string.app_name), png.getParentFile().getAbsolutePath()
                .substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1));
        assertTrue(png.length() > 0);
        // A single toast shows that the granted save ran exactly once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.SavedMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToInstagramOrChooser() {
        // With a package of this name installed, the ins button becomes visible.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        OriginShareActivity a = TestSupport.open(ownShare());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ins).getVisibility());
        a.findViewById(R.id.ins).performClick();
        Intent ins = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, ins.getAction());
        assertEquals("com.instagram.android", ins.getPackage());
        assertEquals("image/*", ins.getType());
        Uri stream = ins.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.color.by.number.art.fileprovider", stream.getAuthority());
        // more leaves the package unset, so any app may take the share.
        a.findViewById(R.id.more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
    }

    /** Issue 23: p1 as a GIF whose preview the loopback server answers at the given path. */
    private static Intent gifShare(String preview) {
        // The record marks p1 complete. The item is of svg art type with a GIF cover preview and
        // the given path as its completed preview.
        Record done = new Record();
        done.setUuid("p1");
        done.setGameMode("complete");
        GreenDaoManager.getInstance().addOrUpdateRecord(done);
        ItemInfo item = new ItemInfo();
        item.Uuid = "p1";
        item.Art_type = "svg";
        item.Art_cover_preview_l = "img/p1.gif";
        item.Art_complete_preview_l = preview;
        return new Intent(RuntimeEnvironment.getApplication(), OriginShareActivity.class).putExtra("data", item);
    }

    /** Issue 23: a GIF is reported saved only once written; a server error is neither saved nor shared. */
    @Test
    public void gifIsSavedOnlyFromTheServersFile() throws Exception {
        // The splash path runs first, as in the main-screen tests.
        TestSupport.passSplash();
        OriginShareActivity missing = TestSupport.open(gifShare("img/none.gif"));
        missing.findViewById(R.id.save).performClick();
        missing.findViewById(R.id.more).performClick();
        // Right after the clicks neither save nor share has toasted, because both wait for the
        // download.
        assertNull(ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the loopback server's 404s are in by now
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed download nothing is saved and no chooser is started.
        assertEquals(0, images().size());
        assertNull(shadowOf(missing).getNextStartedActivity());
        OriginShareActivity served = TestSupport.open(gifShare("img/p1c.png")); // a PNG stands in for the GIF
        // With a file the server does have, the save toasts within 5 s and the row is recorded as
        // image/gif.
        served.findViewById(R.id.save).performClick();
        TestSupport.waitFor(() -> served.getString(R.string.SavedMsg).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("image/gif", images().get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    /** Issue 23: an SVG view shows a file without number labels, and a handed SVG without a listener. */
    @Test
    public void svgViewRendersWithoutLabelsOrListener() throws Exception {
        // The first view loads from a file URI and the second takes an already parsed SVG; the
        // test passes once each view has a picture within 5 s.
        Application app = RuntimeEnvironment.getApplication();
        String markup = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><path d=\"M0 0h10v10z\"/></svg>";
        File file = new File(app.getFilesDir(), "plain.svg");
        Files.write(file.toPath(), markup.getBytes(StandardCharsets.UTF_8));
        SVGImageView2 fromFile = new SVGImageView2(app);
        fromFile.setImageURI(Uri.fromFile(file));
        TestSupport.waitFor(() -> fromFile.getSvgPicture() != null, 5000);
        SVGImageView2 handed = new SVGImageView2(app);
        handed.setSVG(SVG.getFromString(markup));
        TestSupport.waitFor(() -> handed.getSvgPicture() != null, 5000);
    }

    @Test
    public void leavingCollectsStarsOnlyWithStarTag() {
        // One intent is reused three times: with star_tag and left by back, then without it left
        // by back, then without it left by close.
        Intent intent = ownShare();
        int before = CoinRewarder.getStarCount(RuntimeEnvironment.getApplication());
        OriginShareActivity starred = TestSupport.open(intent);
        // Leaving through back with the tag adds 2 stars, sets reward-granted and finishes the
        // screen.
        starred.findViewById(R.id.back).performClick();
        assertTrue(starred.isFinishing());
        assertEquals(before + 2, CoinRewarder.getStarCount(starred));
        assertTrue(AppState.getInstance().isRewardGranted());

        intent.removeExtra("star_tag");
        OriginShareActivity plain = TestSupport.open(intent);
        assertFalse(AppState.getInstance().isRewardGranted()); // consumed on resume
        // Without the tag the back button reads Continue.
        assertEquals(plain.getString(R.string.Continue), text(plain, R.id.back));
        plain.findViewById(R.id.back).performClick();
        OriginShareActivity closed = TestSupport.open(intent);
        closed.findViewById(R.id.close).performClick();
        // Neither exit without the tag adds stars, so the count stays at before + 2.
        assertTrue(plain.isFinishing() && closed.isFinishing());
        assertEquals(before + 2, CoinRewarder.getStarCount(closed));
    }

    /** Slip 3: a picture without a record closes the screen instead of crashing. */
    @Test
    public void withoutRecordFinishes() {
        // No Record is stored for this item, so opening the share screen with it finishes at once.
        ItemInfo item = OwnColoursTest.boot(false);
        OriginShareActivity a = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                OriginShareActivity.class).putExtra("data", item));
        assertTrue(a.isFinishing());
    }
}
