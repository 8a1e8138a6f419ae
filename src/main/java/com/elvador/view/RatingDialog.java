/*
 * Shows a five-star rating dialog and routes the user according to the chosen rating. Tapping star
 * n sets the rating to n and refreshes the star images, the submit label and the Lottie progress.
 * Submit opens the app's store page for 4 or 5 stars, opens an email chooser to the support
 * address for 1 to 3, and shakes the star bar for 0. The finishOnClose flag decides whether
 * "later" and the feedback path finish the host activity or only dismiss. The constructor must
 * call setContentView before initViews, because the view lookups need the inflated layout.
 */
package com.elvador.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.AppState;

import com.airbnb.lottie.LottieAnimationView;
import com.core.color.R;

public class RatingDialog extends Dialog implements View.OnClickListener {

    private final Activity              activity;
    private final boolean               finishOnClose;
    /**
     * Index i holds star i+1, so updateStars can compare each index directly against rating.
     */
    private final ImageView[]           stars = new ImageView[5];
    private       ViewGroup             ratingBar;
    private       TextView              submitButton;
    private       LottieAnimationView   lottieView;
    /**
     * Stays 0 until a star is tapped, then holds 1 to 5.
     */
    private       int                   rating;

    public RatingDialog(@NonNull Activity activity, boolean finishOnClose) {
        super(activity);

        this.activity = activity;
        this.finishOnClose = finishOnClose;

        setContentView(R.layout.dialog_smart_rate);

        initViews();

        // Shakes the star bar when the dialog opens to draw attention to it.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        ratingBar.startAnimation(animation);

        rating = 0;
    }

    private void initViews() {
        submitButton = findViewById(R.id.tv_submit);

        TextView laterButton = findViewById(R.id.tv_later);
        lottieView = findViewById(R.id.lottie);
        // Progress 1 shows the animation's final frame until a star is chosen; after that it
        // tracks rating / 5.
        lottieView.setProgress(1f);
        ratingBar = findViewById(R.id.scaleRatingBar);

        submitButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

        final ImageView star1 = findViewById(R.id.star_1);
        final ImageView star2 = findViewById(R.id.star_2);
        final ImageView star3 = findViewById(R.id.star_3);
        final ImageView star4 = findViewById(R.id.star_4);
        final ImageView star5 = findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        stars[0] = star1;
        stars[1] = star2;
        stars[2] = star3;
        stars[3] = star4;
        stars[4] = star5;
    }

    private void updateStars() {
        for (int index = 0; index < stars.length; index++) {
            // Stars whose index is below rating are filled; for example, rating 3 fills indexes 0
            // to 2 and blurs 3 and 4.
            if (index < rating) {
                stars[index].setImageResource(R.drawable.ic_star_normal);
            } else {
                stars[index].setImageResource(R.drawable.ic_star_blur);
            }
        }

        // The threshold of 4 matches the branch in onClick, so the label names the action submit
        // will take; change both together.
        if (rating < 4) {
            submitButton.setText(R.string.rating_dialog_feedback_title);
        } else {
            submitButton.setText(R.string.rating_dialog_submit);
        }
        // For example, rating 2 sets progress to 0.4, and rating 5 sets it to 1.
        lottieView.setProgress(rating / 5f);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.tv_later) {
            if (finishOnClose) {
                activity.finish();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_submit) {
            // Four or five stars lead to the store page for this app's package; only this branch
            // marks the app as rated.
            if (rating >= 4) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                );
                activity.startActivity(intent);
                AppState.getInstance().setAppRated(true);
                dismiss();
            } else if (rating > 0) {
                String[] emails = new String[]{getContext().getString(R.string.support_email)};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser for apps that handle email messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
                // Unlike the store branch, which always just dismisses, this path follows
                // finishOnClose.
                if (finishOnClose) {
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                // With no star chosen, submit does nothing but shake the bar again as a prompt.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                ratingBar.startAnimation(animation);
            }
        } else if (id == R.id.star_1) {
            // Each star sets an absolute value, so tapping a lower star lowers the rating.
            rating = 1;
            updateStars();
        } else if (id == R.id.star_2) {
            rating = 2;
            updateStars();
        } else if (id == R.id.star_3) {
            rating = 3;
            updateStars();
        } else if (id == R.id.star_4) {
            rating = 4;
            updateStars();
        } else if (id == R.id.star_5) {
            rating = 5;
            updateStars();
        }
    }
}
