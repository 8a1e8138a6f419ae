/*
 * Extends the shared daily-pictures screen with a star balance badge, a star purchase flow and
 * scroll coupling to the host activity. Tapping the badge tracks an event and starts an in-app
 * purchase. A completed purchase adds 100 stars and redraws the count, while a cancel or an
 * unavailable billing service falls back to the host's consent-and-reward flow. List scroll deltas
 * go to the host so it can drag its layout, and an idle scroll asks it to animate back home.
 * initViews must run before onResume, which reads the badge view.
 */
package com.alrenor.origincolor.fragments.daily;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.billing.PurchaseListener;
import app.billing.impl.IapService;

import com.color.by.number.art.R;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.ToastUtils;
import com.alrenor.origincolor.ui.main.OriginMainActivity;
import com.alrenor.origincolor.unlock.CoinRewarder;
import com.alrenor.origincolor.unlock.RewardDialog;

public class DailyFragment extends app.daily.DailyFragment {

    private LinearLayout starLayout;
    private TextView starCount;

    /**
     * Uses the shared billing helper only when it exists and reports ready. The listener is set
     * before purchaseInApp so that the purchase result reaches this fragment.
     */
    private void purchaseStars() {
        IapService iapService = AppState.getInstance().getBillingHelper();
        if (iapService != null && iapService.isReady()) {
            iapService.setOnIapListener(new PurchaseListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onPurchased(String productId, double price, String currency, String purchaseToken) {
                    // Only the stars product is credited, and any other product id reaching this
                    // listener is ignored.
                    if ("com.color.by.number.art.stars".equals(productId)) {
                        CoinRewarder.addStars(100);
                        refreshStarCount();
                    }
                }

                @Override
                public void onCancel() {
                    AnalyticsUtils.trackStarsCanceled();
                    // If the host is null or is not OriginMainActivity, the cast or the call
                    // throws, and the catch turns that into an error toast.
                    try {
                        OriginMainActivity analyticsActivity = (OriginMainActivity) getActivity();
                        analyticsActivity.showConsentAndReward();
                    }catch (Exception exception){
                        ToastUtils.showToast(getContext(), getString(R.string.totast_google_service_error));
                    }
                }
            });
            iapService.purchaseInApp(getActivity(), "com.color.by.number.art.stars");
        } else {
            // A missing or not-ready billing service is treated like a cancel: the event is
            // tracked, then the reward flow is offered.
            AnalyticsUtils.trackStarsCanceled();
            OriginMainActivity analyticsActivity = null;
            try {
                analyticsActivity = (OriginMainActivity) getActivity();
                analyticsActivity.showConsentAndReward();
            }catch (Exception exception){
                ToastUtils.showToast(getContext(), getString(R.string.totast_google_service_error));
            }
        }
    }

    /**
     * Throws instead of returning null, so callers can chain a call on the result.
     */
    private OriginMainActivity requireMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            return (OriginMainActivity) activity;
        }
        throw new RuntimeException("Can not find host activity");
    }

    private void onStarClick(View view) {
        AnalyticsUtils.trackStarsBuying();
        purchaseStars();
    }

    /**
     * Unlike requireMainActivity, this does nothing when the host is another activity or absent.
     */
    private void notifyScroll(int offsetY) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            ((OriginMainActivity) activity).dragBy(offsetY);
        }
    }

    private void refreshStarCount() {
        int star = CoinRewarder.getStarCount(getContext());
        starCount.setText(String.valueOf(star));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        starLayout = view.findViewById(R.id.ll_star);
        starLayout.setOnClickListener(v -> onStarClick(v));
        starCount = view.findViewById(R.id.star_count);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs each time scrolling comes to rest and snaps the host back home. It throws
                // if the host is not OriginMainActivity.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireMainActivity().animateToHome();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("luck onScrolled", "recyclerView dx: " + dx + " dy: " + dy);
                // dy is the pixel change since the last callback, positive when scrolling toward
                // the end of the list.
                notifyScroll(dy);
            }
        });
    }


    @Override
    public ItemClickHelper createHelper() {
        // Each call builds a new RewardDialog with its rewarded ad loaded for the reward unit.
        RewardDialog rewardDialog= new RewardDialog(getActivity());
        // The ad unit id comes from string resources, so each screen can load a different unit
        // without code changes.
        rewardDialog.loadRewardedAd(getString(R.string.max_reward_unit));
        return rewardDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_daily;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When ads are supported the star badge is hidden. Otherwise it is shown, and its count is
        // read again on every resume, so purchases made elsewhere appear.
        if (AppState.getInstance().isAdsSupported()) {
            starLayout.setVisibility(View.GONE);
        } else {
            starLayout.setVisibility(View.VISIBLE);
            refreshStarCount();
        }
    }
}
