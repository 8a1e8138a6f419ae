/*
 * Builds one ViewPager page per palette, each holding eleven color swatches (image_0 to image_10)
 * with a matching selection marker (select_0 to select_10), and reports taps to an
 * OnColorSelectedListener. A tap on swatch 0 goes through SwatchClickListener and
 * dispatchSwatch0Click into onSwatch0Click, which also ends the first-run guide. Each other swatch
 * calls its own onSwatchNClick. Every handler first hides the markers of all pages currently
 * built, using the shared pageViews list, and then shows its own marker. Call
 * setOnItemClickListener before taps are expected, because each handler does nothing while the
 * listener is null.
 */
package com.alrenor.origincolor.ui.game.custom.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.AppState;

import com.color.by.number.art.R;
import com.alrenor.origincolor.ui.game.custom.bean.ColorPaletteBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ColorPagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this empty default. Each palette must hold at least eleven colors
     * (indices 0 to 10), or the lookups in instantiateItem throw and the page is left partly
     * filled.
     */
    private List<ColorPaletteBean.PalettesBean> palettes = new ArrayList<>();
    /**
     * Receives color picks and the guide dismissal. While it is null, taps neither notify anyone
     * nor move the selection marker.
     */
    private OnColorSelectedListener listener;
    /**
     * Holds the selectors of every page instantiated and not yet destroyed, eleven per page, so
     * hiding them affects all built pages, not only the current one.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Stays true until page 0 is first built. Only that first build of page 0 shows its marker up
     * front and may start the guide, so page 0 rebuilt after being destroyed shows no guide.
     */
    private boolean isFirstLoad = true;
    /**
     * Cleared by the first swatch 0 tap that takes the guide branch, so that branch, together with
     * onGuideDismissed, runs at most once per adapter.
     */
    private boolean showGuide = true;

    /**
     * onColorSelected receives the packed ARGB int of the tapped swatch. onGuideDismissed is
     * called just before that pick when the guide ends.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onGuideDismissed();
    }

    public ColorPagerAdapter(List<ColorPaletteBean.PalettesBean> palettes) {
        this.palettes = palettes;
    }

    @Override
    public int getCount() {
        // instantiateItem and getPageTitle index the same list, so the positions they receive stay
        // within this count.
        return palettes.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container after the try block, so the
        // page is attached even when filling it fails.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.choose_color_area, container, false);
        ImageView select0 = view.findViewById(R.id.select_0);
        ImageView select1 = view.findViewById(R.id.select_1);
        ImageView select2 = view.findViewById(R.id.select_2);
        ImageView select3 = view.findViewById(R.id.select_3);
        ImageView select4 = view.findViewById(R.id.select_4);
        ImageView select5 = view.findViewById(R.id.select_5);
        ImageView select6 = view.findViewById(R.id.select_6);
        ImageView select7 = view.findViewById(R.id.select_7);
        ImageView select8 = view.findViewById(R.id.select_8);
        ImageView select9 = view.findViewById(R.id.select_9);
        ImageView select10 = view.findViewById(R.id.select_10);
        // The selectors are registered before the try block, so destroyItem tracks and removes
        // them even if the color setup below throws.
        pageViews.add(select0);
        pageViews.add(select1);
        pageViews.add(select2);
        pageViews.add(select3);
        pageViews.add(select4);
        pageViews.add(select5);
        pageViews.add(select6);
        pageViews.add(select7);
        pageViews.add(select8);
        pageViews.add(select9);
        pageViews.add(select10);
        try {
            CircleImageView image0 = view.findViewById(R.id.image_0);
            CircleImageView image1 = view.findViewById(R.id.image_1);

            CircleImageView image2 = view.findViewById(R.id.image_2);

            CircleImageView image3 = view.findViewById(R.id.image_3);

            CircleImageView image4 = view.findViewById(R.id.image_4);
            CircleImageView image5 = view.findViewById(R.id.image_5);
            CircleImageView image6 = view.findViewById(R.id.image_6);
            CircleImageView image7 = view.findViewById(R.id.image_7);
            CircleImageView image8 = view.findViewById(R.id.image_8);
            CircleImageView image9 = view.findViewById(R.id.image_9);
            CircleImageView image10 = view.findViewById(R.id.image_10);
            ImageView guideView = view.findViewById(R.id.iv_guide);

            // Only the first build of page 0 reaches this branch. Every other page, and page 0
            // when rebuilt, hides the guide in the else branch.
            if (isFirstLoad && position == 0) {
                isFirstLoad = false;
                select0.setVisibility(View.VISIBLE);

                // With the guide flag on, the guide view pulses and only swatch 0 stays enabled
                // until it is tapped. With the flag off, enableFirstOnly is not called.
                if (AppState.getInstance().isGuideCustom()) {
                    guideView.setVisibility(View.VISIBLE);
                    Animation scaleAnimation = AnimationUtils.loadAnimation(container.getContext(), R.anim.scale_animation);
                    guideView.startAnimation(scaleAnimation);

                    enableFirstOnly(image0, image1, image2, image3, image4, image5, image6, image7, image8, image9, image10);

                } else {
                    guideView.clearAnimation();
                    guideView.setVisibility(View.GONE);
                }

            } else {
                guideView.clearAnimation();
                guideView.setVisibility(View.GONE);

            }
            // Packs the palette's channels into an opaque ARGB int. For example, r=255, g=128, b=0
            // gives 0xFFFF8000.
            int color0 = Color.rgb(palettes.get(position).colors.get(0).r, palettes.get(position).colors.get(0).g, palettes.get(position).colors.get(0).b);
            image0.setImageDrawable(new ColorDrawable(color0));
            // Swatch 0 gets a SwatchClickListener carrying this page's guide view, all eleven
            // swatches and its marker, because ending the guide re-enables the whole page.
            image0.setOnClickListener(new SwatchClickListener(this, guideView, image0, image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, color0, select0));

            int color1 = Color.rgb(palettes.get(position).colors.get(1).r, palettes.get(position).colors.get(1).g, palettes.get(position).colors.get(1).b);
            image1.setImageDrawable(new ColorDrawable(color1));
            image1.setOnClickListener(v -> {
                onSwatch1Click(select1, color1, v);
            });
            int color2 = Color.rgb(palettes.get(position).colors.get(2).r, palettes.get(position).colors.get(2).g, palettes.get(position).colors.get(2).b);
            image2.setImageDrawable(new ColorDrawable(color2));
            image2.setOnClickListener(v -> {
                onSwatch2Click(select2, color2, v);
            });
            int color3 = Color.rgb(palettes.get(position).colors.get(3).r, palettes.get(position).colors.get(3).g, palettes.get(position).colors.get(3).b);
            image3.setImageDrawable(new ColorDrawable(color3));
            image3.setOnClickListener(v -> {
                onSwatch3Click(select3, color3, v);
            });
            int color4 = Color.rgb(palettes.get(position).colors.get(4).r, palettes.get(position).colors.get(4).g, palettes.get(position).colors.get(4).b);
            image4.setImageDrawable(new ColorDrawable(color4));
            image4.setOnClickListener(v -> {
                onSwatch4Click(select4, color4, v);
            });

            // rainbow swatch: shown as a drawable, its color is passed with zero alpha
            int color5 = Color.argb(0, palettes.get(position).colors.get(5).r, palettes.get(position).colors.get(5).g, palettes.get(position).colors.get(5).b);
            image5.setImageResource(R.drawable.ic_rainbow_color);
            image5.setOnClickListener(v -> {
                onSwatch5Click(select5, color5, v);
            });

            int color6 = Color.rgb(palettes.get(position).colors.get(6).r, palettes.get(position).colors.get(6).g, palettes.get(position).colors.get(6).b);
            image6.setImageDrawable(new ColorDrawable(color6));
            image6.setOnClickListener(v -> {
                onSwatch6Click(select6, color6, v);
            });

            int color7 = Color.rgb(palettes.get(position).colors.get(7).r, palettes.get(position).colors.get(7).g, palettes.get(position).colors.get(7).b);
            image7.setImageDrawable(new ColorDrawable(color7));
            image7.setOnClickListener(v -> {
                onSwatch7Click(select7, color7, v);
            });
            int color8 = Color.rgb(palettes.get(position).colors.get(8).r, palettes.get(position).colors.get(8).g, palettes.get(position).colors.get(8).b);
            image8.setImageDrawable(new ColorDrawable(color8));
            image8.setOnClickListener(v -> {
                onSwatch8Click(select8, color8, v);
            });
            int color9 = Color.rgb(palettes.get(position).colors.get(9).r, palettes.get(position).colors.get(9).g, palettes.get(position).colors.get(9).b);
            image9.setImageDrawable(new ColorDrawable(color9));
            image9.setOnClickListener(v -> {
                onSwatch9Click(select9, color9, v);
            });

            int color10 = Color.rgb(palettes.get(position).colors.get(10).r, palettes.get(position).colors.get(10).g, palettes.get(position).colors.get(10).b);
            image10.setImageDrawable(new ColorDrawable(color10));
            image10.setOnClickListener(v -> {
                onSwatch10Click(select10, color10, v);
            });


        } catch (Exception e) {
            // Any failure, such as a palette with fewer than eleven colors, is only logged.
            // Swatches from the failing index onward keep their layout defaults and get no click
            // handler.
            Log.e("ColorPagerAdapter", "instantiateItem error ! ");
        }

        container.addView(view);
        return view;
    }


    //方法1：首次进入：全部禁用，只启用第0个
    private void enableFirstOnly(ImageView swatch0, ImageView swatch1, ImageView swatch2, ImageView swatch3, ImageView swatch4, ImageView swatch5, ImageView swatch6,
                                 ImageView swatch7, ImageView swatch8, ImageView swatch9, ImageView swatch10) {
        // Called only on the first build of page 0 with the guide flag on. Disabled swatches 1 to
        // 10 do not fire their click listeners when tapped.
        swatch0.setEnabled(true);
        swatch1.setEnabled(false);
        swatch2.setEnabled(false);
        swatch3.setEnabled(false);
        swatch4.setEnabled(false);
        swatch5.setEnabled(false);
        swatch6.setEnabled(false);
        swatch7.setEnabled(false);
        swatch8.setEnabled(false);
        swatch9.setEnabled(false);
        swatch10.setEnabled(false);
    }

    //方法2：第一次点击后：全部启用
    private void enableAll(ImageView swatch0, ImageView swatch1, ImageView swatch2, ImageView swatch3, ImageView swatch4, ImageView swatch5, ImageView swatch6,
                           ImageView swatch7, ImageView swatch8, ImageView swatch9, ImageView swatch10
    ) {
        // Runs only from the guide branch of onSwatch0Click and undoes enableFirstOnly on the same
        // page's swatches.
        swatch0.setEnabled(true);
        swatch1.setEnabled(true);
        swatch2.setEnabled(true);
        swatch3.setEnabled(true);
        swatch4.setEnabled(true);
        swatch5.setEnabled(true);
        swatch6.setEnabled(true);
        swatch7.setEnabled(true);
        swatch8.setEnabled(true);
        swatch9.setEnabled(true);
        swatch10.setEnabled(true);
    }

    private void onSwatch0Click(ImageView guideView, CircleImageView image0, CircleImageView image1, CircleImageView image2, CircleImageView image3, CircleImageView image4, CircleImageView image5, CircleImageView image6,
                                CircleImageView image7, CircleImageView image8, CircleImageView image9, CircleImageView image10, int color0, ImageView select0, View view) {
        // Reached only through SwatchClickListener by way of dispatchSwatch0Click.
        if (listener != null) {
            // The guide branch also moves the selector here, since a swatch on another page may
            // have taken it since page 0 was first built.
            if (AppState.getInstance().isGuideCustom()  && showGuide) {
                // Clearing showGuide first sends later swatch 0 taps to the plain branch, even
                // though this method leaves the AppState guide flag as it is.
                showGuide = false;
                guideView.clearAnimation();
                guideView.setVisibility(View.GONE);
                hideAllSelectors();
                select0.setVisibility(View.VISIBLE);
                enableAll(image0, image1, image2, image3, image4, image5, image6, image7, image8, image9, image10);
                // The listener receives onGuideDismissed before onColorSelected, so it sees the
                // guide end before the pick.
                listener.onGuideDismissed();
                listener.onColorSelected(color0);
            } else {
                hideAllSelectors();
                select0.setVisibility(View.VISIBLE);
                listener.onColorSelected(color0);
            }

        }
    }

    /**
     * Swatches 1 to 10 all follow this pattern: clear every tracked marker, show the tapped
     * swatch's marker, then report its color.
     */
    private void onSwatch1Click(ImageView select1, int color1, View v) {
        if (listener != null) {
            hideAllSelectors();
            select1.setVisibility(View.VISIBLE);
            listener.onColorSelected(color1);
        }
    }

    private void onSwatch2Click(ImageView select2, int color2, View v) {
        if (listener != null) {
            hideAllSelectors();
            select2.setVisibility(View.VISIBLE);
            listener.onColorSelected(color2);
        }
    }

    private void onSwatch3Click(ImageView select3, int color3, View v) {
        if (listener != null) {
            hideAllSelectors();
            select3.setVisibility(View.VISIBLE);
            listener.onColorSelected(color3);
        }
    }

    private void onSwatch4Click(ImageView select4, int color4, View v) {
        if (listener != null) {
            hideAllSelectors();
            select4.setVisibility(View.VISIBLE);
            listener.onColorSelected(color4);
        }
    }

    /**
     * Receives the zero-alpha value built in instantiateItem, so listeners get a fully transparent
     * color from this swatch.
     */
    private void onSwatch5Click(ImageView select5, int color5, View v) {
        if (listener != null) {
            hideAllSelectors();
            select5.setVisibility(View.VISIBLE);
            listener.onColorSelected(color5);
        }
    }

    private void onSwatch6Click(ImageView select6, int color6, View v) {
        if (listener != null) {
            hideAllSelectors();
            select6.setVisibility(View.VISIBLE);
            listener.onColorSelected(color6);
        }
    }

    private void onSwatch7Click(ImageView select7, int color7, View v) {
        if (listener != null) {
            hideAllSelectors();
            select7.setVisibility(View.VISIBLE);
            listener.onColorSelected(color7);
        }
    }

    private void onSwatch8Click(ImageView select8, int color8, View v) {
        if (listener != null) {
            hideAllSelectors();
            select8.setVisibility(View.VISIBLE);
            listener.onColorSelected(color8);
        }
    }

    private void onSwatch9Click(ImageView select9, int color9, View v) {
        if (listener != null) {
            hideAllSelectors();
            select9.setVisibility(View.VISIBLE);
            listener.onColorSelected(color9);
        }
    }

    private void onSwatch10Click(ImageView select10, int color10, View v) {
        if (listener != null) {
            hideAllSelectors();
            select10.setVisibility(View.VISIBLE);
            listener.onColorSelected(color10);
        }
    }

    /**
     * Walks the selectors of every page currently built, not just the visible one. Null entries,
     * left by layout ids that are not found, are skipped.
     */
    private void hideAllSelectors() {
        for (View view : pageViews) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the palette's name field, and position must be below getCount.
        return palettes.get(position).name;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed, then its selectors leave pageViews.
        container.removeView((View) object);
        // Removal has to follow removeView. Once a page is detached, a selector's getRootView() is
        // the page view itself; while the page is still attached it is the window's root and never
        // matches. Walking backwards keeps remove(i) from shifting entries not yet checked.
        for (int i = pageViews.size() - 1; i >= 0; i--) {
            if (pageViews.get(i) != null && pageViews.get(i).getRootView() == object) {
                pageViews.remove(i);
            }
        }
    }

    public void setOnItemClickListener(OnColorSelectedListener listener) {
        // Replaces any earlier listener. Passing null turns every swatch tap into a no-op.
        this.listener = listener;
    }

    public void dispatchSwatch0Click(ImageView guideView, CircleImageView swatch0, CircleImageView swatch1, CircleImageView swatch2, CircleImageView swatch3, CircleImageView swatch4, CircleImageView swatch5, CircleImageView swatch6, CircleImageView swatch7, CircleImageView swatch8, CircleImageView swatch9, CircleImageView swatch10, int rgb, ImageView firstSelector, View view) {
        // Public entry point so that SwatchClickListener, a separate class, can reach the private
        // onSwatch0Click. The arguments pass through unchanged.
        onSwatch0Click(guideView, swatch0, swatch1, swatch2, swatch3, swatch4, swatch5, swatch6, swatch7, swatch8, swatch9, swatch10, rgb, firstSelector, view);
    }


}
