/*
 * Reads cached banner and picture listings from JSON files and unpacks a downloaded app-data zip
 * into files/appdata. All paths come from the context held by AppState, so that context must be
 * set before any call. Missing listing files yield null rather than an error.
 */
package app.data.file;

import app.AppState;
import com.elvador.bean.BannerData;
import com.elvador.bean.PictureData;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.core.color.R;

import java.io.File;
import java.io.IOException;

public class FileManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static FileManager instance;

    private String tag = "FileManager";

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    private FileManager() {

    }

    /**
     * The password is built from two string resources joined by '#'; unzipAppData applies it only
     * when the archive reports that it is encrypted.
     */
    private String getZipPassword() {
        return AppState.getInstance().getContext().getString(R.string.netFile)+"#"+AppState.getInstance().getContext().getString(R.string.zipFile);
    }

    /**
     * Returns null when the file is absent; otherwise the whole file is parsed with the shared
     * Gson, so malformed JSON surfaces as a Gson exception.
     */
    public BannerData getBannerData() {
        // The directory string is concatenated directly with the file name, so it has to end with
        // a separator for the path to point inside that directory.
        File file = new File(FileUtils.getBannerDir(AppState.getInstance().getContext()) + "banner_items");
        if (file.exists()) {
            String dataStr = FileUtils.readFile(file.getAbsolutePath());
            return GsonProvider.getGson().fromJson(dataStr, BannerData.class);
        }

        return null;
    }

    public PictureData getPictureData() {
        File file = new File(FileUtils.getItemsDir(AppState.getInstance().getContext()) + "main_items");
        if (file.exists()) {
            String dataStr = FileUtils.readFile(file.getAbsolutePath());
            return GsonProvider.getGson().fromJson(dataStr, PictureData.class);
        }

        return null;
    }

    public void unzipAppData(File srcZipFile) throws IOException {
        net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(srcZipFile);

        String appdataDir = AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/appdata/";
        File dir = new File(appdataDir);
        // Creates any missing parent directories too; the mkdirs result is ignored, and a failure
        // shows up later when extraction writes there.
        if(!dir.exists())
            dir.mkdirs();

        DebugLog.logDebug("unzipAppDataWithPassword set password !");
        String password = getZipPassword();

        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password.toCharArray());
        }

        //  Extract zip file to given folder
        zipFile.extractAll(appdataDir);
    }
}
