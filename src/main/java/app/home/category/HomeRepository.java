/*
 * Supplies banner data from the file manager and categories from the picture data held by
 * AppState.
 */
package app.home.category;

import app.AppState;
import app.data.DataHelper;

import com.elvador.bean.BannerData;
import com.elvador.bean.CategoryBean;

import java.util.List;

public class HomeRepository {

    public BannerData getBannerData() {
        return DataHelper.getFileManager().getBannerData();
    }

    public List<CategoryBean> getCategories() {
        return AppState.getInstance().getPictureData().Category;
    }
}
