/*
 * Base screen for subscription offers. It binds the week, month and year option views and the
 * close and restore buttons, and fills each option's title and description from SubPresenter. It
 * starts purchases through the billing helper taken from AppState. initData registers iapListener
 * on that helper, and onDestroy passes null in its place, so the listener is tied to this screen's
 * life. Clicks on the option, close and restore views all go to this activity as its
 * View.OnClickListener, and subclasses choose which price methods to call and which product ids to
 * pass to purchase.
 */
package com.elvador.ui.sub;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppState;
import app.billing.PurchaseListener;
import app.billing.impl.IapService;

import com.android.billingclient.api.SkuDetails;
import com.elvador.base.BaseActivity;
import com.core.color.R;

public abstract class SubActivity extends BaseActivity<SubPresenter> implements SubView, View.OnClickListener {
    private View weekView;
    private View yearView;
    private View monthView;
    protected TextView weekTitle;
    protected TextView weekDesc;
    protected TextView yearTitle;
    protected TextView yearDesc;
    protected TextView monthTitle;
    protected TextView monthDesc;
    private ImageView closeButton;
    /**
     * Null until initData runs; purchase and onDestroy check for that.
     */
    protected IapService iapHelper;
    /**
     * Static, so it is shared by every instance in the process; onCancel raises it from 0 to 1 at
     * most.
     */
    protected static int cancelCount = 0;


    @Override
    public void initPresenter() {
        presenter = new SubPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_layout;
    }

    @Override
    public void initData() {
        // 设置支付监听
        iapHelper = AppState.getInstance().getBillingHelper();
        // Registers the callbacks defined below; onDestroy undoes this.
        iapHelper.setOnIapListener(iapListener);
    }

    @Override
    public void initView() {
        yearView = findViewById(R.id.year);
        monthView = findViewById(R.id.month);
        weekView = findViewById(R.id.week);
        // All three option views and the close button route clicks to this activity, so its
        // onClick tells them apart by view id.
        yearView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        yearTitle = findViewById(R.id.year_title);
        yearDesc = findViewById(R.id.year_desc);
        monthTitle = findViewById(R.id.month_title);
        monthDesc = findViewById(R.id.month_desc);
        weekTitle = findViewById(R.id.week_title);
        weekDesc = findViewById(R.id.week_desc);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // The restore button is not kept in a field; only its click is routed here.
        findViewById(R.id.restore).setOnClickListener(this);
    }



    //订阅支付监听
    private PurchaseListener iapListener = new PurchaseListener() {
        @Override
        public void onPurchased(String productId, double amount, String currency, String skuDetails) {
            // Closes the offer screen first, then shows the success toast.
            finish();
            showToast(getString(R.string.totast_subscription_success));
        }

        @Override
        public void onCancel() {
            // Caps the count at 1, so repeated cancels leave it at 1.
            if (cancelCount < 1) {
                cancelCount++;

            }
        }

        @Override
        public void onSuccess() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // iapHelper is null if initData never ran; otherwise null replaces the listener registered
        // there.
        if (iapHelper != null) {
            iapHelper.setOnIapListener(null);
        }

    }

    protected void showMonthPrice(SkuDetails skuDetails) {
        if (skuDetails!=null){
            // Element 0 is the title, the price followed by " /" and the localized month word;
            // element 1 is the auto-renew description.
            String text = presenter.getMonthPrices(skuDetails)[0];
            SpannableString monthTitleBuilder = new SpannableString(text);
            // Sets the last six characters to 13dp (true means dp units), which covers the slash
            // plus a five-letter unit word; the title needs at least six characters or the start
            // index goes negative.
            monthTitleBuilder.setSpan(new AbsoluteSizeSpan(13, true), text.length()-6, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            monthTitle.setText(monthTitleBuilder);
            monthDesc.setText(presenter.getMonthPrices(skuDetails)[1]);
        }
    }

    /**
     * No null checks here: each presenter getter falls back to the price strings in resources when
     * its SkuDetails is null, so any argument may be null.
     */
    protected  void showAllPrices(SkuDetails weekSkuDetails,SkuDetails monthSkuDetails,SkuDetails yearSkuDetails) {
        {
            String text = presenter.getMonthPrices(monthSkuDetails)[0];
            SpannableString monthTitleBuilder = new SpannableString(text);
            monthTitleBuilder.setSpan(new AbsoluteSizeSpan(13, true), text.length()-6, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            monthTitle.setText(monthTitleBuilder);
            monthDesc.setText(presenter.getMonthPrices(monthSkuDetails)[1]);
        }

        {
            // The year option uses the trial texts, a free-trial title and the yearly price as its
            // description, not getYearPrices.
            String[] yearPrices = presenter.getTrialPrices(yearSkuDetails);
            yearTitle.setText(yearPrices[0]);
            yearDesc.setText(yearPrices[1]);

        }

        {
            String text = presenter.getWeekPrices(weekSkuDetails)[0];
            SpannableString weekTitleBuilder = new SpannableString(text);
            // Five characters here rather than six, e.g. a slash plus a four-letter week word.
            weekTitleBuilder.setSpan(new AbsoluteSizeSpan(13, true), text.length()-5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            weekTitle.setText(weekTitleBuilder);
            weekDesc.setText(presenter.getWeekPrices(weekSkuDetails)[1]);
        }
    }

    protected void showWeekPrice(SkuDetails skuDetails) {
        if (skuDetails!=null){
            String text = presenter.getWeekPrices(skuDetails)[0];
            SpannableString weekTitleBuilder = new SpannableString(text);
            weekTitleBuilder.setSpan(new AbsoluteSizeSpan(13, true), text.length()-5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            weekTitle.setText(weekTitleBuilder);
            weekDesc.setText(presenter.getWeekPrices(skuDetails)[1]);
        }
    }

    protected void showYearPrice(SkuDetails skuDetails) {
        if (skuDetails!=null){
            String[] yearPrices = presenter.getTrialPrices(skuDetails);
            yearTitle.setText(yearPrices[0]);
            yearDesc.setText(yearPrices[1]);
        }
    }

    protected void purchase(String productId) {
        // Null or empty ids are ignored, as is a call made before initData sets iapHelper.
        if(TextUtils.isEmpty(productId))return;
        if(iapHelper != null)
            iapHelper.purchaseSub(SubActivity.this,productId);
    }
}
