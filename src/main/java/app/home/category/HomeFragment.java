/*
 * Runs a home screen of category tabs under a clickable image carousel, leaving navigation for
 * items, themes, subscription and daily entries to subclasses. HomePresenter loads categories in
 * the background and calls showCategories, which builds one radio button and one MainTabView per
 * category and links the RadioGroup and ViewPager so that selecting either one moves the other.
 * Item clicks first choose between an item's plain record and its "_own" record, then pass a click
 * throttle before reaching the subclass's ItemClickHelper. selectedPosition holds the last clicked
 * item until the fragment is shown again, when the current tab either updates that item or resets.
 */
package app.home.category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elvador.base.BaseFragment;
import com.elvador.bean.BannerData;
import com.elvador.bean.CategoryBean;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.PictureData;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.AppUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.ToastUtils;
import com.elvador.view.MainTabView;
import com.elvador.view.TabRadioButton;
import com.core.color.R;
import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.AppState;
import app.artwork.adapter.TabPagerAdapter;
import app.data.DataHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeFragment extends BaseFragment<HomePresenter> implements CategoryView  {

    private AppBarLayout appBarLayout;
    protected RadioGroup tabGroup;
    /**
     * Replaced as a whole by showCategories, even with null; the banner's category-jump branch
     * reads it and treats null as meaning no data was loaded.
     */
    protected List<CategoryBean> categories = new ArrayList<>();

    protected Banner banner;
    private View topView;
    /**
     * Kept after setupBanner so subclasses can read the loaded banner data.
     */
    protected BannerData bannerData;
    /**
     * Filled from bannerData in setupBanner; banner click positions index into it, so it must stay
     * aligned with the URL list given to the adapter.
     */
    private List<BannerData.BannerBean> banners = new ArrayList<>();
    private ViewPager viewPager;
    private HorizontalScrollView tabScrollView;
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Parallel to tabTitles and to the RadioGroup's children: index i of each refers to category
     * i, so a radio index picks both the pager page and the tab view directly.
     */
    private List<MainTabView> tabViews = new ArrayList<>();
    /**
     * Position of the last item passed toward the opener, or -1; updateTabItem consumes and clears
     * it when the fragment is shown again, and a tab switch clears it.
     */
    private int selectedPosition = -1;
    /**
     * Set once initView has found the views, so setUserVisibleHint refreshes a tab only after the
     * layout exists.
     */
    protected boolean viewCreated = false;
    /**
     * Time of the last accepted item click, used to drop clicks closer than
     * ItemClickHelper.clickInterval.
     */
    private long lastClickTime;

    /**
     * Receives each vertical scroll delta from the current tab's list.
     */
    protected abstract void onScrollPositionChanged(int distanceY);

    protected abstract void onScrollStopped();

    public abstract void onDailyClick();

    public abstract void onSubscriptionClick();

    /**
     * Called from initData; the returned helper opens items from both tab clicks and picture
     * banners.
     */
    public abstract ItemClickHelper createItemOpener();

    protected abstract void openTheme(FragmentActivity activity, ThemeBean themeBean);

    /**
     * Null until initData runs.
     */
    protected ItemClickHelper itemOpener;

    @Override
    public void createPresenter() {
        // The presenter keeps this fragment as its CategoryView and calls showCategories back on
        // the main thread.
        this.presenter = new HomePresenter(this);
    }

    @Override
    public void showCategories(List<CategoryBean> categories) {
        // The field is replaced even with a null or empty list, but tabs are rebuilt only for a
        // non-empty one, so an empty result leaves the previous tabs on screen.
        this.categories = categories;

        if (categories != null && categories.size() > 0) {
            populateTabs(categories);
        }
    }

    /**
     * Shared by every MainTabView created in populateTabs.
     */
    private MainTabView.OnTabListener tabListener = new MainTabView.OnTabListener() {
        @Override
        public void onItemClick(int position, @NonNull ItemInfo itemInfo) {
            // An item can have two stored records: the plain one keyed by its Uuid and one keyed
            // by Uuid plus "_own".
            Record record = DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid);
            Record record_own = DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid + "_own");
            // The own record wins when it is newer or is the only one; e.g. modified times 100 for
            // plain and 200 for own give own mode with the own record, while 200 and 100 keep the
            // plain record.
            if (record != null && record_own != null && record_own.getModifiedTime() > record.getModifiedTime()) {
                itemInfo.isOwnMode = true;
                record = record_own;
            } else if (record == null && record_own != null) {
                itemInfo.isOwnMode = true;
                record = record_own;
            } else {
                // Otherwise the plain record, which may be null, is passed on.
                itemInfo.isOwnMode = false;
            }
            HomeFragment.this.onItemClick(position, itemInfo, record);
        }

        @Override
        public void onScroll(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Each scroll delta goes to the subclass before the top button's visibility is
            // updated.
            HomeFragment.this.onScrollPositionChanged(dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayout = ((GridLayoutManager) layoutManager);
                int firstVisibleItemPosition = gridLayout.findFirstVisibleItemPosition();
                // The top button shows once the first visible grid position is 2 or more, and
                // hides for 0, 1 or -1, which the layout manager returns when nothing is visible.
                if (firstVisibleItemPosition > 1) {
                    HomeFragment.this.setTopVisible(true);
                } else {
                    HomeFragment.this.setTopVisible(false);
                }
            }
        }

        @Override
        public void onScrollStopped() {
            HomeFragment.this.onScrollStopped();
        }
    };

    /**
     * Negative positions are ignored, and a click arriving less than ItemClickHelper.clickInterval
     * after the last accepted one is dropped silently.
     */
    public void onItemClick(int position, ItemInfo itemInfo, @Nullable Record record) {
        if (position < 0) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // E.g. if the interval were 500, clicks at 1000 and 1400 would leave only the first
        // accepted, and a third at 1500 would be accepted.
        if (currentTimeMillis - this.lastClickTime >= ItemClickHelper.clickInterval) {
            this.lastClickTime = currentTimeMillis;

            // Recorded before the network check, so even a click refused for lack of network marks
            // the position for updateTabItem.
            this.selectedPosition = position;
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext());
            // Without network an item opens only when its record has saved progress; otherwise a
            // toast is shown.
            boolean hasProgress = (record != null && record.getProgressSize() > 0);
            if (!isNetworkAvailable && !hasProgress) {
                ToastUtils.showAppToast("No Network", Toast.LENGTH_SHORT);
            } else {
                itemOpener.onItemReady(itemInfo, record);
            }
        }
    }

    /**
     * Refreshes a tab after the user returns: it updates the one recorded item if there is one,
     * otherwise it resets the tab, then clears the record. position must index tabViews, which
     * holds because it comes from the RadioGroup whose children match tabViews one to one.
     */
    private void updateTabItem(int position) {
        if (tabViews != null && tabViews.size() > 0) {
            MainTabView tabView = tabViews.get(position);
            DebugLog.logDebug("Main Adapter update tab position: " + position + " lastPosition: " + selectedPosition);
            if (this.selectedPosition > -1) {
                tabView.update(selectedPosition);
            } else {
                tabView.reset();
            }
            this.selectedPosition = -1;
        } else {
            DebugLog.logTagged("HomeFragment", "updateItemData position :" + position + " fragments is empty");
        }
    }

    @MainThread
    private void onDrawBackUpdate() {
        int currentIndex = getCurrentTabIndex();
        Log.d("HomeFragment", "updateRvWhenDrawBack position: " + currentIndex);
        if (currentIndex >= 0) {
            updateTabItem(currentIndex);
        }
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's index in the group equals its page index because populateTabs
            // adds buttons and pages in the same order.
            int currentIndex = group.indexOfChild(group.findViewById(checkedId));
            viewPager.setCurrentItem(currentIndex, true);
            // Switching tabs discards the item position recorded in the previous tab, so the next
            // refresh resets rather than updating an unrelated item.
            selectedPosition = -1;
            onTabSelected(currentIndex);
        }
    };

    private void scrollTabIntoView(final int position) {
        // Posted so the child's left edge and width are read after layout.
        tabScrollView.post(new Runnable() {
            @Override
            public void run() {
                Integer screenWidth = DisplayUtils.getScreenSize(getContext()).first;
                View child = tabGroup.getChildAt(position);
                // 计算child位置居中所需要的间距
                float scrollDx = child.getLeft() - tabScrollView.getScrollX() + child.getWidth() * .5f;
                // Target scroll puts the child's centre at mid-screen; e.g. screen 1080, scrollX
                // 0, child left 900 and width 200 give scrollDx 1000 and target 0 - (540 - 1000) =
                // 460.
                float translateX = tabScrollView.getScrollX() - (screenWidth * .5f - scrollDx);
                tabScrollView.smoothScrollTo((int) translateX, 0);
            }
        });
    }

    private void onTabSelected(int tabPosition) {
    }

    /**
     * Returns -1 when no button is checked, because findViewById with -1 yields null and
     * indexOfChild of null is -1; a thrown exception also maps to -1.
     */
    private int getCurrentTabIndex() {
        try {
            final int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
            View radioButton = tabGroup.findViewById(checkedRadioButtonId);
            return tabGroup.indexOfChild(radioButton);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void reloadCurrentTab() {
        int currentTabIndex = getCurrentTabIndex();
        if (currentTabIndex != -1) {
            MainTabView tabView = tabViews.get(currentTabIndex);
            tabView.reload();
        }
    }

    /**
     * Tapping the top view reloads the current tab's list.
     */
    private void onTopClick(View view) {
        reloadCurrentTab();
    }

    /**
     * Buttons are appended in call order, which must match the order of tabViews; each gets 8dp
     * horizontal and 4dp vertical padding, no radio circle and 16sp text.
     */
    protected void addTabButton(int position, final TabRadioButton tabRadioButton) {
        int left = DisplayUtils.dpToPx(getContext(), 8f);
        int pad = DisplayUtils.dpToPx(getContext(), 3f);
        int top = DisplayUtils.dpToPx(getContext(), 4f);
        tabRadioButton.setPadding(left, top, left, top);

        tabRadioButton.setButtonDrawable(null);
        tabRadioButton.setTextSize(16f);
        tabGroup.addView(tabRadioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * topView is null before initView, and then the call does nothing.
     */
    public void setTopVisible(boolean visible) {
        if (topView != null) {
            topView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void initData() {
        // loadData only starts the background fetch, whose result arrives later on the main
        // thread.
        loadData();

        itemOpener = createItemOpener();
    }

    @Override
    protected void initView(View view) {
        banner = view.findViewById(R.id.banner);
        appBarLayout = view.findViewById(R.id.appbar);
        tabGroup = view.findViewById(R.id.radio_group);
        viewPager = view.findViewById(R.id.viewPager);
        tabScrollView = view.findViewById(R.id.scrollView);
        topView = view.findViewById(R.id.top);
        // Marks the views as found so setUserVisibleHint may refresh tabs.
        viewCreated = true;
        topView.setOnClickListener(view1 -> onTopClick(view1));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a fragment the user can see refreshes its tab on resume.
        if (getUserVisibleHint()) {
            onDrawBackUpdate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            onDrawBackUpdate();
        }
    }

    /**
     * Banner data is read synchronously through the presenter, and with null data the banner is
     * left unconfigured. Each entry yields one URL, so adapter position i maps to banners index i.
     */
    protected void setupBanner() {
        this.bannerData = presenter.getBannerData();
        if (this.bannerData != null) {
            this.banners = bannerData.getBanner();

            int length = banners.size();
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                BannerData.BannerBean bannerBean = banners.get(i);
                String type = bannerBean.getType();
                urls.add(NetworkUtils.buildUrl(banners.get(i).getImage()));
            }
            // Banner keeps a click listener only once its adapter is set, so it is attached after setAdapter.
            OnBannerListener bannerListener = new OnBannerListener() {
                @Override
                public void OnBannerClick(Object o, int position) {
                    DebugLog.logDebug("OnBannerClick");
                    // Rapid repeat taps are dropped by AppUtils.isFastClick.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    String type = banners.get(position).getType();
                    // Only this type is matched case-sensitively; when AppState reports ads
                    // supported a VIP toast is shown instead of onSubscriptionClick.
                    if ("subscription".equals(type)) {
                        boolean adsSupported = AppState.getInstance().isAdsSupported();
                        if (adsSupported) {
                            ToastUtils.showToast(getContext(), getString(R.string.you_are_already_a_vip));
                        } else {
                            onSubscriptionClick();
                        }
                    } else if (!"remove_ads_banner".equalsIgnoreCase(type)) {
                        if ("daily".equalsIgnoreCase(type)) {
                            onDailyClick();
                        } else if ("collections".equalsIgnoreCase(type)) {
                            // Opens the first theme in the loaded picture data whose ThemeUuid
                            // matches ignoring case; a blank uuid, missing data or an empty theme
                            // list ends the click silently.
                            String themeUuid = banners.get(position).getTarget().getTheme_uuid();
                            if (TextUtils.isEmpty(themeUuid)) {
                                return;
                            }

                            PictureData pictureData = AppState.getInstance().getPictureData();
                            if (pictureData == null) {
                                return;
                            }

                            List<ThemeBean> themes = pictureData.Theme;
                            if (themes == null || themes.size() <= 0) {
                                return;
                            }
                            for (int i = 0; i < themes.size(); i++) {
                                if (themeUuid.equalsIgnoreCase(themes.get(i).ThemeUuid)) {
                                    openTheme(getActivity(), themes.get(i));
                                    break;
                                }
                            }
                        } else if ("picture".equalsIgnoreCase(type)) { // 详情
                            // Searches every category's items for a matching Uuid and stops at the
                            // first match, using only the plain record rather than the "_own"
                            // choice made for tab clicks, and skipping onItemClick's throttle and
                            // network check.
                            String picture_uuid = banners.get(position).getTarget().getPicture_uuid();
                            if (itemOpener == null) {
                                return;
                            }
                            PictureData pictureData = AppState.getInstance().getPictureData();
                            if (pictureData == null) {
                                return;
                            }

                            List<CategoryBean> categoryList = pictureData.Category;
                            for (CategoryBean categoryBean : categoryList) {
                                List<ItemInfo> listItems = categoryBean.getListItems();
                                for (ItemInfo itemInfo : listItems) {
                                    if (itemInfo.Uuid.equalsIgnoreCase(picture_uuid)) {
                                        Record record = DataHelper.getGreenDaoManager().getRecord(picture_uuid);
                                        if (!TextUtils.isEmpty(itemInfo.Uuid)) {
                                            itemOpener.onItemReady(itemInfo, record);
                                        }
                                        return;
                                    }
                                }
                            }
                        } else if ("reference_link".equalsIgnoreCase(type)) {  // 互推
                            String reference_link = banners.get(position).getTarget().getReference_link();
                            // open url
                            if (reference_link != null && (reference_link.startsWith("http://") || reference_link.startsWith("https://"))) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reference_link));
                                HomeFragment.this.startActivity(intent);
                            } else {
                                if (reference_link != null) {
                                    AppUtils.openApp(getActivity(), reference_link);
                                }
                            }
                        } else {
                            // Any other type jumps to the page of the category named by the banner
                            // target; null categories mean nothing has loaded, so a check-network
                            // toast is shown.
                            if (categories == null) {
                                String connect_to_network = getString(R.string.CheckNetwork);
                                ToastUtils.showToast(getContext(), connect_to_network);
                                return;
                            }

                            BannerData.Target target = banners.get(position).getTarget();
                            if (target == null || TextUtils.isEmpty(target.getCategoryUuid())) {
                                return;
                            }
                            List<CategoryBean> categoryList = categories;
                            for (int i = 0; i < categoryList.size(); i++) {
                                if (categoryList.get(i).CategoryUuid.equals(target.getCategoryUuid())) {
                                    // The app bar collapses and the pager moves for each matching
                                    // category, since the loop does not stop at the first match.
                                    appBarLayout.setExpanded(false, true);
                                    viewPager.setCurrentItem(i);
                                }
                            }
                        }
                    }
                }
            };

            BannerImageAdapter<String> bannerImageAdapter = new BannerImageAdapter<String>(urls) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    // Each image is loaded by Glide with corners rounded by 30 pixels.
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                }
            };

            banner.setAdapter(bannerImageAdapter)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getContext()))
                    .setOnBannerListener(bannerListener);
        }
    }

    protected void loadData() {
        presenter.loadCategories();
    }

    /**
     * Rebuilds all tabs: the group, titles and views are cleared first so that a repeated call
     * does not append to old tabs. The list must be non-empty, because child 0 is clicked
     * afterwards.
     */
    protected void populateTabs(final List<CategoryBean> categories) {
        tabGroup.removeAllViews();

        tabTitles.clear();
        tabViews.clear();
        final Context context = getContext();
        for (int i = 0; i < categories.size(); i++) {
            // The localized name serves as both the button text and the pager title.
            String localName = categories.get(i).Localization.getTranslate();
            TabRadioButton tabRadioButton = new TabRadioButton(context);
            tabRadioButton.setText(localName);
            addTabButton(i, tabRadioButton);
            tabTitles.add(localName);

            MainTabView tab = new MainTabView(context);
            List<ItemInfo> listItems = categories.get(i).getListItems();
            tab.setData(listItems);
            tab.setOnTabListener(tabListener);
            tabViews.add(tab);
        }

        // On a first call no checked listener is attached yet, so this initial check neither moves
        // the pager nor clears selectedPosition.
        tabGroup.getChildAt(0).performClick();
        tabGroup.setOnCheckedChangeListener(checkedListener);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(tabViews, tabTitles);
        viewPager.setAdapter(tabPagerAdapter);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The checked listener is detached while the matching button is clicked, so a
                // swipe neither calls setCurrentItem again nor clears selectedPosition, and it is
                // reattached afterwards.
                tabGroup.setOnCheckedChangeListener(null);
                tabGroup.getChildAt(position).performClick();
                tabGroup.setOnCheckedChangeListener(checkedListener);

                // Scrolls the newly selected button toward the centre of the strip.
                scrollTabIntoView(position);
                onTabSelected(position);
            }
        });
    }
}
