/*
 * Callback through which the presenter hands the built daily list over.
 */
package app.daily;

import com.elvador.base.BaseView;
import com.elvador.bean.DailySortItem;

import java.util.List;

interface DailyView extends BaseView {
    void showDailyData(List<DailySortItem> items);
}
