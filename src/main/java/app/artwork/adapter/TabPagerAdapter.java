/*
 * Serves a fixed list of prebuilt MainTabView pages to a ViewPager, with titles taken from a
 * parallel list at the same index. instantiateItem adds the stored view to the container and
 * returns that view as the page key. isViewFromObject matches the key by identity, and destroyItem
 * removes it again.
 */
package app.artwork.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elvador.view.MainTabView;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private List<MainTabView> tabViews;
    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as tabViews.
     */
    private List<String> tabTitles;

    public TabPagerAdapter(List<MainTabView> tabViews, List<String> tabTitles) {
        this.tabViews = tabViews;
        this.tabTitles = tabTitles;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = tabViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
