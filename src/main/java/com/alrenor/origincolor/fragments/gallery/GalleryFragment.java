/*
 * Customises the shared saved-artwork screen. It wires the presenter, shows a completed/total
 * counter after each list update, and sends open, settings and share actions to this app's
 * activities. On every resume, depending on the app's ad flags, it either hides the subscription
 * gif and banner slot or shows the gif loaded from assets and an adaptive banner. Activity
 * launches go through a helper that logs first and ignores a null intent.
 */
package com.alrenor.origincolor.fragments.gallery;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.AppState;
import app.ads.admob.BannerHelper;
import app.art.gallery.ArtPresenter;
import app.art.gallery.BaseArtFragment;

import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.GlideHelper;
import com.alrenor.origincolor.ui.game.OriginSvgActivity;
import com.alrenor.origincolor.ui.game.custom.OriginCustomSvgActivity;
import com.alrenor.origincolor.ui.setting.OriginSettingActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class GalleryFragment extends BaseArtFragment<ArtPresenter> {
    FrameLayout adContainer;

    TextView countView;

    ImageView subGifView;

    NestedScrollView nestedScrollView;

    /**
     * Opens the subscription screen; it is bound to the gif in initViews.
     */
    private void onSubGifClick(View view) {
        Intent subIntent = new Intent(getContext(), OriginSubActivity.class);
        safeStartActivity(this, subIntent);
    }

    @Override
    public void initPresenter() {
        // Creates the presenter bound to this fragment as its view.
        presenter = new ArtPresenter(this);
    }

    @Override
    public void showArts(List<Pair<ItemInfo, Record>> list) {
        super.showArts(list);

        // Counts over artItems as it stands after super.showArts, not over the list argument, and
        // every pair needs a non-null Record. For example, 3 completed out of 5 gives "(3/5)".
        int total = artItems.size();
        int complete = 0;
        for (Pair<ItemInfo, Record> pair : artItems) {
            if (pair.second.isCurrentComplete()) {
                complete++;
            }
        }

        // An empty list yields an empty string and hides the counter.
        String countText = total > 0 ? String.format("(%d/%d)", complete, total) : "";
        countView.setText(countText);
        countView.setVisibility(total <= 0 ? View.GONE : View.VISIBLE);


    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        countView = view.findViewById(R.id.art_count);

        subGifView = view.findViewById(R.id.sub_gif_image);
        subGifView.setOnClickListener(v -> onSubGifClick(v));

        nestedScrollView = view.findViewById(R.id.nested_view);

        adContainer = view.findViewById(R.id.ad_container);
    }

    @Override
    public void applyArt(ItemInfo item) {
        // Own-mode items open in the custom editor, and all other items open in the standard
        // coloring screen.
        if (item.isOwnMode) {
            OriginCustomSvgActivity.launch(getActivity(), item);
        } else {
            OriginSvgActivity.startSvg(getActivity(), item);
        }
    }

    @Override
    public void openSettings() {
        safeStartActivity(this, new Intent(getContext(), OriginSettingActivity.class));
    }

    @Override
    public void shareArt(ItemInfo item) {
        OriginShareActivity.launch(getActivity(), item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppState.getInstance().isAdsSupported()) {
            subGifView.setVisibility(View.GONE);
        } else {
            // The gif is loaded only while its view is GONE, so a resume that finds it already
            // visible does not load it again.
            if (subGifView.getVisibility() == View.GONE) {
                subGifView.setVisibility(View.VISIBLE);
                GlideHelper.withFragment(this)
                        .load("file:///android_asset/gif/home_sub.gif")
                        .into(subGifView);
            }
        }
        subGifView.setVisibility(AppState.getInstance().isAdsSupported() ? View.GONE : View.VISIBLE);
        // The banner shows only when ads are neither supported nor removable. In every other case
        // its container is collapsed.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            BannerHelper.showAdaptiveBanner(getActivity(), adContainer, getString(R.string.banner_unit_high));

        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void openArtDialog(ItemInfo item, Record art) {
        super.openArtDialog(item, art);
    }

    @Override
    protected void showDeleteDialog(ItemInfo item, Record record) {
        super.showDeleteDialog(item, record);
    }

    // logs the call and starts the activity unless the intent is null
    public static void safeStartActivity(Fragment fragment, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
