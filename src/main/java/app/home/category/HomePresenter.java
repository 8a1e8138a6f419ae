/*
 * Loads categories for a CategoryView in the background and returns them on the main thread.
 * loadCategories runs the repository read on the RxJava io scheduler, logs the elapsed time and
 * passes the list to showCategories. An error is only logged, so the view receives nothing. Banner
 * data, by contrast, is read synchronously on the caller's thread.
 */
package app.home.category;

import com.elvador.base.BasePresenter;
import com.elvador.bean.BannerData;
import com.elvador.utils.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class HomePresenter implements BasePresenter {
    private CategoryView view;
    private HomeRepository repository;

    public HomePresenter(CategoryView view) {
        this.view = view;
        this.repository = new HomeRepository();
    }

    public BannerData getBannerData() {
        return repository.getBannerData();
    }

    public void loadCategories() {
        long startTime = System.currentTimeMillis();
        Observable.fromCallable(this::fetchCategories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryList -> {
                    onCategoriesLoaded(startTime, categoryList);
                }, throwable -> {
                    DebugLog.logError("getCategoryData Error : " + throwable.getMessage());
                });
    }

    private List fetchCategories() throws Exception {
        return repository.getCategories();
    }

    private void onCategoriesLoaded(long startTime, List categories) throws Throwable {
        long endTime = System.currentTimeMillis();
        // Elapsed time covers scheduling, the read and the hop back to the main thread.
        long result = endTime - startTime;
        DebugLog.logInfo("luck", "home getCategoryData time : " + result);
        view.showCategories(categories);
    }
}
