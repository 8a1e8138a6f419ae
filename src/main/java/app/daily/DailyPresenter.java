/*
 * Builds the daily list. It reads the stored item JSON, publishes the parsed items to AppState,
 * sorts them newest first and inserts a month title wherever the month changes. The result goes to
 * the view through showDailyData, as an empty list when the file is missing or empty.
 */
package app.daily;

import app.AppState;
import com.elvador.base.BasePresenter;
import com.elvador.bean.DailySortItem;
import com.elvador.bean.ItemInfo;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailyPresenter implements BasePresenter{

    private DailyView view;
    private DailyModel dataHolder;


    public DailyPresenter(DailyView view){
        this.view = view;
        dataHolder = new DailyModel();
        dataHolder.setOnDataStateListener(new com.elvador.ui.splash.DataStateHolder.DataStateListener() {
        });
    }

    public void loadDailyData(){
        List<ItemInfo> array = new ArrayList<>();
        
        String folderPath = FileUtils.getDailyDir(AppState.getInstance().getContext());
        // The name is appended with no separator, so getDailyDir must return a path that already
        // ends in one.
        File file = new File(folderPath + "daily_items");
        if (file.exists()) {
            String json = FileUtils.readFile(file.getAbsolutePath());
            // Gson yields null for an empty file, and the size check below then treats it like a
            // missing file.
            array = GsonProvider.getGson().fromJson(json, new TypeToken<List<ItemInfo>>(){}.getType());
            AppState.getInstance().setItems(array);
        }
        
        List<DailySortItem> items = new ArrayList<>();
        if (array != null && array.size() > 0) {
            DebugLog.logDebug("luck setupDailyData: " + array.size());
            
            Collections.sort(array, new Comparator<ItemInfo>() {
                @Override
                public int compare(ItemInfo o1, ItemInfo o2) {
                    long e1 = o1.Timestamp;
                    long e2 = o2.Timestamp;
                    // Sorts newest first, with explicit comparisons instead of subtraction so
                    // large timestamps cannot overflow the int result.
                    return e1 == e2 ? 0 : (e1 > e2 ? -1 : 1);
                }
            });
            // last starts at the epoch, so the first item normally differs in month and gets a
            // title, which is removed after the loop.
            long last = 0;
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            for(int i = 0; i < array.size(); i++){
                ItemInfo item = array.get(i);
                // Timestamp is in seconds. Each title stores the milliseconds of the first item of
                // its month, in the device's time zone.
                long cur = item.Timestamp * 1000;
                c1.setTimeInMillis(cur);
                c2.setTimeInMillis(last);
                if(c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)){
                    items.add(new DailySortItem(item));
                } else{
                    items.add(new DailySortItem(cur));
                    items.add(new DailySortItem(item));
                }
                last = cur;
            }
            // Example: items from 5 Mar, 2 Mar and 28 Feb become [Mar title, I, I, Feb title, I],
            // then [I, I, Feb title, I], so the list starts with the item the adapter shows as its
            // large row.
            if(items.get(0).isTitle()){
                items.remove(0);
            }
            DebugLog.logDebug("luck Actual size: " + items.size());
        }
        view.showDailyData(items);
    }
}
