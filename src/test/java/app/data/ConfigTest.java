/*
 * Unzips the served config archive into the app's appdata folder, feeds its JSON texts to
 * ConfigParser and checks the catalogue, banners and daily items it builds. A second test feeds
 * broken or incomplete texts and expects null, not an exception. A third checks that the cached
 * catalogue is empty until the splash has run. The tests share state only through files under the
 * app's files dir and the FileManager and AppState singletons, so each test that reads appdata
 * unzips the archive first.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import app.AppState;
import app.data.file.FileManager;

import com.alrenor.origincolor.TestSupport;
import com.elvador.bean.BannerData;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.PictureData;
import com.elvador.bean.ThemeBean;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import local.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The config zip, the catalogue parser and the cached catalogue (J75, J76). */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Robolectric's application: its files dir receives the unzipped appdata, and its cache dir
     * holds the hand-built plain zip.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads one file that unzipAppData extracted; the path joins getFilesDir with "/appdata/", so
     * the dir must come without a trailing slash.
     */
    private String appdata(String name) {
        return FileUtils.readFile(app.getFilesDir() + "/appdata/" + name);
    }

    /**
     * SimpleDateFormat parses in the default time zone, so this is local midnight of that day,
     * divided by 1000 to get epoch seconds, the unit of ItemInfo.Timestamp.
     */
    private static long day(String yyyyMMdd) throws Exception {
        return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime() / 1000;
    }

    @Test
    public void configZipUnzipsWithAndWithoutPasswordAndParses() throws Exception {
        // the served zip is password protected (netFile#zipFile)
        FileManager.getInstance().unzipAppData(new File("stubs/cdn/color/app/com.color.by.number.art/1.0.0/pic.zip"));
        // The parser takes its five texts in a fixed order: bundle, category, pictures, theme,
        // daily.
        PictureData data = ConfigParser.parsePictureData(appdata("bundle.json"), appdata("category.json"),
                appdata("pictures.json"), appdata("theme.json"), appdata("daily.json"));
        assertTrue(data.isSuccess);
        // The prefix must be the loopback server's address, so picture URLs built from it reach
        // the local server.
        assertEquals(LoopbackServer.url("color/"), data.PicturePrefix);
        assertEquals(2, data.Category.size());
        CategoryBean animals = data.Category.get(0);
        assertEquals("c1", animals.CategoryUuid);
        assertEquals("Animals", animals.Localization.en);
        // uuids keeps list order, so this checks both which pictures the category holds and their
        // order.
        assertEquals("p1,p2,p3", uuids(animals.getListItems()));
        // a category passed on as a Parcelable keeps its pictures
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(animals, 0);
        // Rewinds to the start; reading from the write position would find nothing.
        parcel.setDataPosition(0);
        assertEquals("p1,p2,p3", uuids(parcel.<CategoryBean>readParcelable(CategoryBean.class.getClassLoader()).getListItems()));
        parcel.recycle();
        assertEquals("p4,p5", uuids(data.Category.get(1).getListItems()));
        ThemeBean sea = data.Theme.get(0);
        assertEquals("Sea", sea.Name.en);
        assertEquals("img/t1.png", sea.Cover);
        // A theme without a product gets an empty string, not null.
        assertEquals("", sea.ProductId);
        assertEquals("p3,p5", uuids(sea.getListItems()));
        // assertSame: the theme's p3 is the very ItemInfo held by the category, so themes share
        // items with categories rather than holding copies.
        assertSame(animals.getListItems().get(2), sea.getListItems().get(0));
        // daily pictures: local midnight of their day, kept in daily_items
        List<ItemInfo> daily = GsonProvider.getGson().fromJson(FileUtils.readFile(FileUtils.getDailyDir(app) + "daily_items"),
                new TypeToken<List<ItemInfo>>() {
                }.getType());
        // Parsing also writes the daily list to daily_items in the daily dir; it is read back here
        // with Gson.
        assertEquals(2, daily.size());
        for (ItemInfo item : daily) {
            // p4 belongs to one day and the other entry to another; each Timestamp must equal
            // day() of its day.
            assertEquals(day("p4".equals(item.Uuid) ? "20261201" : "20261214"), item.Timestamp);
        }

        // Banners are parsed from the bundle plus banner.json, independent of the picture data.
        BannerData banners = ConfigParser.parseBannerData(appdata("bundle.json"), appdata("banner.json"));
        assertEquals(6, banners.getBanner().size());
        // The first three banners point at a picture, a theme and a category, each through its own
        // target field.
        assertEquals("p1", banners.getBanner().get(0).getTarget().getPicture_uuid());
        assertEquals("t1", banners.getBanner().get(1).getTarget().getTheme_uuid());
        assertEquals("c2", banners.getBanner().get(2).getTarget().getCategoryUuid());

        // a plain zip unzips too, over the earlier files
        File plain = new File(app.getCacheDir(), "plain.zip");
        // try-with-resources closes the stream, which writes the zip's central directory; an
        // unclosed zip could not be read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(plain))) {
            out.putNextEntry(new ZipEntry("daily.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // The same entry point also takes a zip with no password.
        FileManager.getInstance().unzipAppData(plain);
        // daily.json from the earlier unzip has been replaced by "{}".
        assertEquals("{}", appdata("daily.json"));
    }

    @Test
    public void parserRejectsBrokenOrMissingParts() throws Exception {
        // Unzips again so the appdata files exist for this test on their own.
        FileManager.getInstance().unzipAppData(new File("stubs/cdn/color/app/com.color.by.number.art/1.0.0/pic.zip"));
        String bundle = appdata("bundle.json");
        String category = appdata("category.json");
        String pictures = appdata("pictures.json");
        String theme = appdata("theme.json");
        // An empty category text makes the whole result null.
        assertNull(ConfigParser.parsePictureData(bundle, "", pictures, theme, "{}"));
        // A pictures text with only its prefix and no pictures gives null.
        assertNull(ConfigParser.parsePictureData(bundle, category, "{\"PicturePrefix\":\"x/\"}", theme, "{}"));
        // A daily text that is not JSON fails the whole parse, not just the daily list.
        assertNull(ConfigParser.parsePictureData(bundle, category, pictures, theme, "not json"));
        assertNull(ConfigParser.parseBannerData(bundle, ""));
        // An array where an object is expected gives null.
        assertNull(ConfigParser.parseBannerData(bundle, "[]"));
        // unknown uuids are skipped: a daily entry, a listed banner
        PictureData data = ConfigParser.parsePictureData(bundle, category, pictures, theme, "{\"20260101\":\"nope\"}");
        assertEquals(2, data.Category.size());
        // The bundle lists several banners but this text holds only b3, so the others are dropped
        // and one banner remains.
        BannerData banners = ConfigParser.parseBannerData(bundle, "{\"b3\":{\"Type\":\"anchor\",\"Target\":{\"target\":\"c2\"}}}");
        assertEquals(1, banners.getBanner().size());
        // a config without the app section or its Banner array, a listed category the category
        // file lacks, a collection without its List: null, not a crash
        assertNull(ConfigParser.parseBannerData("{}", appdata("banner.json")));
        assertNull(ConfigParser.parseBannerData("{\"com.color.by.number.art\":{}}", appdata("banner.json")));
        assertNull(ConfigParser.parsePictureData("{\"com.color.by.number.art\":{\"Categories\":[\"c1\",\"c9\"]}}",
                category, pictures, theme, "{}"));
        assertNull(ConfigParser.parsePictureData(bundle, category, pictures,
                "{\"t1\":{\"Name\":{\"en\":\"Sea\"},\"Description\":{\"en\":\"Sea life\"}}}", "{}"));
    }

    @Test
    public void cachedCatalogueIsReadAfterTheSplash() {
        // Nothing in this test has loaded the catalogue yet, so both caches are null.
        assertNull(FileManager.getInstance().getPictureData());
        assertNull(DataHelper.getFileManager().getBannerData());

        // Running the splash loads and caches the catalogue before it starts the main screen.
        TestSupport.passSplash();
        PictureData cached = DataHelper.getFileManager().getPictureData();
        assertEquals("p1,p2,p3", uuids(cached.Category.get(0).getListItems()));
        assertEquals(6, FileManager.getInstance().getBannerData().getBanner().size());
        // With AppState's copy cleared, getPictureData is still expected to return the catalogue,
        // here with theme t1 first.
        AppState.getInstance().setPictureData(null);
        assertEquals("t1", AppState.getInstance().getPictureData().Theme.get(0).ThemeUuid);
    }

    /**
     * Joins uuids with commas in list order; an empty list gives "".
     */
    private static String uuids(List<ItemInfo> items) {
        StringBuilder text = new StringBuilder();
        for (ItemInfo item : items) {
            // A comma goes in only once the builder holds text, so there is none before the first
            // uuid.
            text.append(text.length() > 0 ? "," : "").append(item.Uuid);
        }
        return text.toString();
    }
}
