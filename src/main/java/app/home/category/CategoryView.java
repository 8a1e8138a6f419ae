/*
 * Callback through which the presenter delivers loaded categories to the screen.
 */
package app.home.category;

import com.elvador.base.BaseView;
import com.elvador.bean.CategoryBean;

import java.util.List;

interface CategoryView extends BaseView {

    void showCategories(List<CategoryBean> categoryBeans);
}
