/*
 * Builds the gallery's list of pictures in progress by pairing each stored progress record with a
 * copy of the catalog item that has the same uuid. A record whose uuid ends in "_own" is matched
 * on the uuid without that suffix, and its item copy is marked as own mode. Every other record is
 * matched directly and marked as not own. Records with no matching item are left out of the
 * result. Lookups read the shared picture data and item list held by AppState.
 */
package app.art.gallery;

import android.util.Log;
import android.util.Pair;

import app.AppState;
import app.data.DataHelper;

import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.PictureData;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class ArtDataLoader {
    /**
     * Searches three sources in order and returns the first item whose uuid matches, ignoring
     * case: the categories' item lists, then AppState's item list, then the themes' item lists. It
     * returns null if none match, and skips null or empty lists. The object held by AppState is
     * returned as it is, not a copy.
     */
    private ItemInfo findItemByUuid(String uuid) {
        PictureData pictureData = AppState.getInstance().getPictureData();

        // find in category
        List<CategoryBean> categoryBeans = pictureData.Category;
        if (categoryBeans != null && categoryBeans.size() > 0) {
            for (CategoryBean categoryBean : categoryBeans) {
                List<ItemInfo> listItems = categoryBean.getListItems();
                if (listItems != null && listItems.size() > 0) {
                    for (ItemInfo item : listItems) {
                        if (uuid.equalsIgnoreCase(item.Uuid)) {
                            return item;
                        }
                    }
                }
            }
        }

        List<ItemInfo> items = AppState.getInstance().getItems();
        if (items != null) {
            for (ItemInfo item : items) {
                if (uuid.equalsIgnoreCase(item.Uuid)) {
                    return item;
                }
            }
        }

        //find in theme
        List<ThemeBean> themes = pictureData.Theme;
        if (themes != null && themes.size() > 0) {
            for (ThemeBean theme : pictureData.Theme) {
                if (theme != null && theme.getListItems() != null && theme.getListItems().size() > 0) {
                    for (ItemInfo item : theme.getListItems()) {
                        if (uuid.equalsIgnoreCase(item.Uuid)) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The result keeps the order of the records returned by the data manager, and each record
     * gives at most one pair.
     */
    public List<Pair<ItemInfo, Record>> getProgressArts() {
        List<Record> records = DataHelper.getGreenDaoManager().getAllProgressRecord();

        Log.d("luck", "getAllProgressRecord : " + (records == null ? -1 : records.size()));
        List<Pair<ItemInfo, Record>> artItems = new ArrayList<>();
        for (Record record : records) {
            if (record.getUuid().endsWith("_own")) {
                String uuid = record.getUuid();
                // strip the "_own" suffix
                String itemUuid = uuid.substring(0, uuid.length() - 4);

                // Copying before setting isOwnMode leaves the shared catalog item unchanged.
                ItemInfo item = copyOf(findItemByUuid(itemUuid));
                if (item != null) {
                    item.isOwnMode = true;
                    artItems.add(new Pair<>(item, record));
                }
            } else {
                DataHelper.getGreenDaoManager().getItemRecord(record.getUuid());
                ItemInfo info = copyOf(findItemByUuid(record.getUuid()));
                if (info != null) {
                    info.isOwnMode = false;
                    artItems.add(new Pair<>(info, record));
                }
            }
        }

        return artItems;
    }

    // Each gallery entry gets its own copy, so a picture's normal and "_own" entries keep their own mode.
    private static ItemInfo copyOf(ItemInfo info) {
        // The copy is made by a Gson round trip, so it holds the fields Gson serializes. A null
        // input gives null, which the caller treats as no match.
        return info == null ? null : GsonProvider.getGson().fromJson(GsonProvider.getGson().toJson(info), ItemInfo.class);
    }
}
