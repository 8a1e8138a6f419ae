/*
 * Static shortcuts to the shared GreenDaoManager and FileManager singletons.
 */
package app.data;

import app.data.file.FileManager;
import com.elvador.data.greendao.GreenDaoManager;

public class DataHelper {
    public static GreenDaoManager getGreenDaoManager() {
        return GreenDaoManager.getInstance();
    }

    public static FileManager getFileManager(){
        return FileManager.getInstance();
    }
}
