/*
 * View contract for the gallery: it receives the list of item and record pairs to display, as
 * built by the data loader.
 */
package app.art.gallery;

import android.util.Pair;

import com.elvador.base.BaseView;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;

import java.util.List;

public interface ArtListView extends BaseView {
    void showArts(List<Pair<ItemInfo, Record>> items);
}
