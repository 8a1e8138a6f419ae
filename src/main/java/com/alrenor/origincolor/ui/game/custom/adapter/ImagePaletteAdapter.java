/*
 * Shows palette rows, each with eleven round image swatches decoded from preview files in app
 * storage, and reports a tapped swatch to a PaletteClickListener. Selection lives in the beans'
 * isClicked flags. A tap clears the flag in every palette, sets it on one color, calls
 * notifyDataSetChanged so visible rows redraw their check icons, then notifies the listener. The
 * adapter's very first bind shows the first swatch's check regardless of its flag; when the app's
 * custom guide is on, it also pulses a guide icon and disables the other swatches. The first
 * slot-0 tap during that guide skips the selection step and reports onGuideDismissed before the
 * color.
 */
package com.alrenor.origincolor.ui.game.custom.adapter;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;

import com.color.by.number.art.R;
import com.elvador.utils.FileUtils;
import com.alrenor.origincolor.ui.game.custom.bean.ImgPaletteBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的替代颜色显示和选择
 */
public class ImagePaletteAdapter extends RecyclerView.Adapter<ImagePaletteAdapter.ImagePaletteViewHolder> {
    /**
     * The constructor stores the caller's list itself, so isClicked changes made here show up in
     * the caller's beans. Binding reads colors up to index 10, so each palette needs at least
     * eleven colors.
     */
    private List<ImgPaletteBean.PalettesBean> palettes = new ArrayList<>();
    /**
     * Null until setOnItemClickListener; while null every tap handler returns without touching any
     * selection flag.
     */
    private PaletteClickListener clickListener;

    /**
     * 表示在选色引导时，显示第一个色的第一次绑定状态。
     */
    private boolean firstBindPending = true;
    /**
     * Set to false by the first slot-0 tap made while the custom guide is on, after which slot 0
     * takes the normal selection path. Nothing sets it back to true, so onGuideDismissed is
     * reported at most once per adapter instance.
     */
    private boolean guideShown = true;

    /**
     * Directory prefix for preview files: the app's files directory followed by
     * FileUtils.IMAGE_PALETTE_DIR. Each swatch path appends imagePreview directly, and this class
     * adds no separator between them.
     */
    String filesDirPath;

    /**
     * filesDirPath is built once here, so AppState must already hold a context when the adapter is
     * created.
     */
    public ImagePaletteAdapter(List<ImgPaletteBean.PalettesBean> imgPaletteBeans) {
        this.palettes = imgPaletteBeans;
        filesDirPath = AppState.getInstance().getContext().getFilesDir().getAbsolutePath() + FileUtils.IMAGE_PALETTE_DIR;
    }

    /**
     * Caches one row's eleven check icons, eleven lock badges, eleven swatch images and the guide
     * icon; the number in each field name is the index into that palette's colors list.
     */
    public static class ImagePaletteViewHolder extends RecyclerView.ViewHolder {
        //选中图标
        ImageView selectIcon0;
        ImageView selectIcon1;
        ImageView selectIcon2;
        ImageView selectIcon3;
        ImageView selectIcon4;
        ImageView selectIcon5;
        ImageView selectIcon6;
        ImageView selectIcon7;
        ImageView selectIcon8;
        ImageView selectIcon9;
        ImageView selectIcon10;

        //解锁小图标
        ImageView lockIcon0;
        ImageView lockIcon1;
        ImageView lockIcon2;
        ImageView lockIcon3;
        ImageView lockIcon4;
        ImageView lockIcon5;
        ImageView lockIcon6;
        ImageView lockIcon7;
        ImageView lockIcon8;
        ImageView lockIcon9;
        ImageView lockIcon10;

        //图片
        CircleImageView colorImage0;
        CircleImageView colorImage1;
        CircleImageView colorImage2;
        CircleImageView colorImage3;
        CircleImageView colorImage4;
        CircleImageView colorImage5;
        CircleImageView colorImage6;
        CircleImageView colorImage7;
        CircleImageView colorImage8;
        CircleImageView colorImage9;
        CircleImageView colorImage10;
        //引导图标
        ImageView guideView;

        /**
         * Every view is looked up once per inflated row so binding only sets state; an id missing
         * from choose_glitter_area leaves its field null and makes binding fail inside its catch.
         */
        public ImagePaletteViewHolder(@NonNull View itemView) {
            super(itemView);
            //选中图标
            selectIcon0 = itemView.findViewById(R.id.select_0);
            selectIcon1 = itemView.findViewById(R.id.select_1);
            selectIcon2 = itemView.findViewById(R.id.select_2);
            selectIcon3 = itemView.findViewById(R.id.select_3);
            selectIcon4 = itemView.findViewById(R.id.select_4);
            selectIcon5 = itemView.findViewById(R.id.select_5);
            selectIcon6 = itemView.findViewById(R.id.select_6);
            selectIcon7 = itemView.findViewById(R.id.select_7);
            selectIcon8 = itemView.findViewById(R.id.select_8);
            selectIcon9 = itemView.findViewById(R.id.select_9);
            selectIcon10 = itemView.findViewById(R.id.select_10);

            //解锁小图标
            lockIcon0 = itemView.findViewById(R.id.unlock_0);
            lockIcon1 = itemView.findViewById(R.id.unlock_1);
            lockIcon2 = itemView.findViewById(R.id.unlock_2);
            lockIcon3 = itemView.findViewById(R.id.unlock_3);
            lockIcon4 = itemView.findViewById(R.id.unlock_4);
            lockIcon5 = itemView.findViewById(R.id.unlock_5);
            lockIcon6 = itemView.findViewById(R.id.unlock_6);
            lockIcon7 = itemView.findViewById(R.id.unlock_7);
            lockIcon8 = itemView.findViewById(R.id.unlock_8);
            lockIcon9 = itemView.findViewById(R.id.unlock_9);
            lockIcon10 = itemView.findViewById(R.id.unlock_10);
            //图片
            colorImage0 = itemView.findViewById(R.id.image_0);
            colorImage1 = itemView.findViewById(R.id.image_1);
            colorImage2 = itemView.findViewById(R.id.image_2);
            colorImage3 = itemView.findViewById(R.id.image_3);
            colorImage4 = itemView.findViewById(R.id.image_4);
            colorImage5 = itemView.findViewById(R.id.image_5);
            colorImage6 = itemView.findViewById(R.id.image_6);
            colorImage7 = itemView.findViewById(R.id.image_7);
            colorImage8 = itemView.findViewById(R.id.image_8);
            colorImage9 = itemView.findViewById(R.id.image_9);
            colorImage10 = itemView.findViewById(R.id.image_10);
            guideView = itemView.findViewById(R.id.iv_guide);
        }
    }

    @NonNull
    @Override
    public ImagePaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("palette_debug", "onCreateViewHolder");
        // Every row inflates the same layout; attachToRoot is false so RecyclerView attaches the
        // row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_glitter_area, parent, false);
        return new ImagePaletteViewHolder(root);
    }


    @Override
    public void onBindViewHolder(@NonNull ImagePaletteViewHolder holder, int position) {
        Log.d("palette_debug", "onBindViewHolder");
        try {
            // firstBindPending is adapter-wide, not per row: whichever position is bound first
            // takes this branch, and every later bind of any row takes the else branch.
            if (firstBindPending) {
                // Shown without reading colors.get(0).isClicked, so on this first bind swatch 0
                // looks selected even when no flag is set.
                holder.selectIcon0.setVisibility(View.VISIBLE);
                // Cleared before the guide check, so no later bind, whether from scrolling or
                // notifyDataSetChanged, starts the guide again.
                firstBindPending = false;
                // With the custom guide on, the guide icon pulses and every swatch except the
                // first is disabled until the first is tapped or the holder is bound again.
                if (AppState.getInstance().isGuideCustom()) {
                    holder.guideView.setVisibility(View.VISIBLE);
                    holder.guideView.startAnimation(AnimationUtils.loadAnimation(AppState.getInstance().getContext(), R.anim.scale_animation));
                    setFirstOnly(holder.colorImage0, holder.colorImage1, holder.colorImage2, holder.colorImage3, holder.colorImage4, holder.colorImage5, holder.colorImage6,
                            holder.colorImage7, holder.colorImage8, holder.colorImage9, holder.colorImage10);
                } else {
                    // Hides the guide explicitly rather than relying on the layout's default
                    // visibility.
                    holder.guideView.clearAnimation();
                    holder.guideView.setVisibility(View.GONE);
                }
            } else {
                // Later binds follow isClicked, and every rebind hides the guide icon, including
                // the one after notifyDataSetChanged, and enables every swatch again.
                holder.selectIcon0.setVisibility(palettes.get(position).colors.get(0).isClicked ? View.VISIBLE : View.GONE);
                // Stopping the animation before hiding the icon ends the pulse started in the
                // first bind when this holder is rebound.
                holder.guideView.clearAnimation();
                holder.guideView.setVisibility(View.GONE);
                setAllEnabled(holder.colorImage0, holder.colorImage1, holder.colorImage2, holder.colorImage3, holder.colorImage4, holder.colorImage5,
                        holder.colorImage6, holder.colorImage7, holder.colorImage8, holder.colorImage9, holder.colorImage10);
            }

            // Slots 1 to 10 follow their isClicked flags on every bind. A normal tap leaves
            // exactly one flag set across all palettes, so after its rebind the bound rows show a
            // single check icon.
            holder.selectIcon1.setVisibility(palettes.get(position).colors.get(1).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon2.setVisibility(palettes.get(position).colors.get(2).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon3.setVisibility(palettes.get(position).colors.get(3).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon4.setVisibility(palettes.get(position).colors.get(4).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon5.setVisibility(palettes.get(position).colors.get(5).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon6.setVisibility(palettes.get(position).colors.get(6).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon7.setVisibility(palettes.get(position).colors.get(7).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon8.setVisibility(palettes.get(position).colors.get(8).isClicked ? View.VISIBLE : View.GONE);
            holder.selectIcon9.setVisibility(palettes.get(position).colors.get(9).isClicked ? View.VISIBLE : View.GONE);
            // colors.get(n) throws for a palette with fewer than n+1 colors; the catch below then
            // ends this bind before any image, badge or click handler of the row is set.
            holder.selectIcon10.setVisibility(palettes.get(position).colors.get(10).isClicked ? View.VISIBLE : View.GONE);

            /**
             * 第一个
             */
            final String imageUrl0 = palettes.get(position).colors.get(0).imageUrl;
            final String imagePath0 = filesDirPath + palettes.get(position).colors.get(0).imagePreview;
            final String unlockType0 = palettes.get(position).colors.get(0).unlockType;

            // Lock badge rule, repeated for every slot except 5. When isAdsSupported() is true,
            // the badge is hidden whatever the unlock type. Otherwise "ad" shows the palette_ad
            // drawable, "iap" shows palette_lock, and any other value, null included, hides it.
            // Example: with ads not supported and unlockType "iap", the badge is visible with the
            // lock drawable.
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon0.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType0)) {
                    holder.lockIcon0.setVisibility(View.VISIBLE);
                    holder.lockIcon0.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType0)) {
                    holder.lockIcon0.setVisibility(View.VISIBLE);
                    holder.lockIcon0.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon0.setVisibility(View.GONE);
                }
            }

            // Decoded synchronously during binding, for every swatch on every bind. If the file is
            // missing or cannot be decoded, decodeFile returns null and the swatch shows no image.
            holder.colorImage0.setImageBitmap(BitmapFactory.decodeFile(imagePath0));
            // Slot 0 alone passes the holder to its handler, because the guide path re-enables
            // this row's swatches and hides its guide directly instead of through a rebind.
            holder.colorImage0.setOnClickListener(view -> onFirstColorClick(holder, imageUrl0, unlockType0, imagePath0, position, view));
            /**
             * 第二个
             */
            final String imageUrl1 = palettes.get(position).colors.get(1).imageUrl;
            final String imagePath1 = filesDirPath + palettes.get(position).colors.get(1).imagePreview;
            final String unlockType1 = palettes.get(position).colors.get(1).unlockType;

            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon1.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType1)) {
                    holder.lockIcon1.setVisibility(View.VISIBLE);
                    holder.lockIcon1.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType1)) {
                    holder.lockIcon1.setVisibility(View.VISIBLE);
                    holder.lockIcon1.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon1.setVisibility(View.GONE);
                }
            }

            holder.colorImage1.setImageBitmap(BitmapFactory.decodeFile(imagePath1));
            holder.colorImage1.setOnClickListener(view -> onSecondColorClick(position, imageUrl1, unlockType1, imagePath1, view));

            /**
             * 第三个
             */
            final String imageUrl2 = palettes.get(position).colors.get(2).imageUrl;
            final String imagePath2 = filesDirPath + palettes.get(position).colors.get(2).imagePreview;
            final String unlockType2 = palettes.get(position).colors.get(2).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon2.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType2)) {
                    holder.lockIcon2.setVisibility(View.VISIBLE);
                    holder.lockIcon2.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType2)) {
                    holder.lockIcon2.setVisibility(View.VISIBLE);
                    holder.lockIcon2.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon2.setVisibility(View.GONE);
                }
            }
            holder.colorImage2.setImageBitmap(BitmapFactory.decodeFile(imagePath2));
            holder.colorImage2.setOnClickListener(view -> onThirdColorClick(position, imageUrl2, unlockType2, imagePath2, view));


            /**
             * 第四个
             */
            final String imageUrl3 = palettes.get(position).colors.get(3).imageUrl;
            final String imagePath3 = filesDirPath + palettes.get(position).colors.get(3).imagePreview;
            final String unlockType3 = palettes.get(position).colors.get(3).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon3.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType3)) {
                    holder.lockIcon3.setVisibility(View.VISIBLE);
                    holder.lockIcon3.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType3)) {
                    holder.lockIcon3.setVisibility(View.VISIBLE);
                    holder.lockIcon3.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon3.setVisibility(View.GONE);
                }
            }
            holder.colorImage3.setImageBitmap(BitmapFactory.decodeFile(imagePath3));
            holder.colorImage3.setOnClickListener(view -> onFourthColorClick(position, imageUrl3, unlockType3, imagePath3, view));

            /**
             * 第五个
             */
            final String imageUrl4 = palettes.get(position).colors.get(4).imageUrl;
            final String imagePath4 = filesDirPath + palettes.get(position).colors.get(4).imagePreview;
            final String unlockType4 = palettes.get(position).colors.get(4).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon4.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType4)) {
                    holder.lockIcon4.setVisibility(View.VISIBLE);
                    holder.lockIcon4.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType4)) {
                    holder.lockIcon4.setVisibility(View.VISIBLE);
                    holder.lockIcon4.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon4.setVisibility(View.GONE);
                }
            }

            holder.colorImage4.setImageBitmap(BitmapFactory.decodeFile(imagePath4));
            holder.colorImage4.setOnClickListener(view -> onFifthColorClick(position, imageUrl4, unlockType4, imagePath4, view));

            /**
             * 第六个
             */
            holder.colorImage5.setOnClickListener(view -> onSixthColorClick(position, view));

            /**
             * 第七个
             */
            final String imageUrl6 = palettes.get(position).colors.get(6).imageUrl;
            final String imagePath6 = filesDirPath + palettes.get(position).colors.get(6).imagePreview;
            final String unlockType6 = palettes.get(position).colors.get(6).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon6.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType6)) {
                    holder.lockIcon6.setVisibility(View.VISIBLE);
                    holder.lockIcon6.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType6)) {
                    holder.lockIcon6.setVisibility(View.VISIBLE);
                    holder.lockIcon6.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon6.setVisibility(View.GONE);
                }
            }
            holder.colorImage6.setImageBitmap(BitmapFactory.decodeFile(imagePath6));
            holder.colorImage6.setOnClickListener(view -> onSeventhColorClick(position, imageUrl6, unlockType6, imagePath6, view));

            /**
             * 第八个
             */
            final String imageUrl7 = palettes.get(position).colors.get(7).imageUrl;
            final String imagePath7 = filesDirPath + palettes.get(position).colors.get(7).imagePreview;
            final String unlockType7 = palettes.get(position).colors.get(7).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon7.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType7)) {
                    holder.lockIcon7.setVisibility(View.VISIBLE);
                    holder.lockIcon7.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType7)) {
                    holder.lockIcon7.setVisibility(View.VISIBLE);
                    holder.lockIcon7.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon7.setVisibility(View.GONE);
                }
            }

            holder.colorImage7.setImageBitmap(BitmapFactory.decodeFile(imagePath7));
            holder.colorImage7.setOnClickListener(view -> onEighthColorClick(position, imageUrl7, unlockType7, imagePath7, view));

            /**
             * 第九个
             */
            final String imageUrl8 = palettes.get(position).colors.get(8).imageUrl;
            final String imagePath8 = filesDirPath + palettes.get(position).colors.get(8).imagePreview;
            final String unlockType8 = palettes.get(position).colors.get(8).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon8.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType8)) {
                    holder.lockIcon8.setVisibility(View.VISIBLE);
                    holder.lockIcon8.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType8)) {
                    holder.lockIcon8.setVisibility(View.VISIBLE);
                    holder.lockIcon8.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon8.setVisibility(View.GONE);
                }
            }


            holder.colorImage8.setImageBitmap(BitmapFactory.decodeFile(imagePath8));
            holder.colorImage8.setOnClickListener(view -> onNinthColorClick(position, imageUrl8, unlockType8, imagePath8, view));

            /**
             * 第十个
             */
            final String imageUrl9 = palettes.get(position).colors.get(9).imageUrl;
            final String imagePath9 = filesDirPath + palettes.get(position).colors.get(9).imagePreview;
            final String unlockType9 = palettes.get(position).colors.get(9).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon9.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType9)) {
                    holder.lockIcon9.setVisibility(View.VISIBLE);
                    holder.lockIcon9.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType9)) {
                    holder.lockIcon9.setVisibility(View.VISIBLE);
                    holder.lockIcon9.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon9.setVisibility(View.GONE);
                }
            }
            holder.colorImage9.setImageBitmap(BitmapFactory.decodeFile(imagePath9));
            holder.colorImage9.setOnClickListener(view -> onTenthColorClick(position, imageUrl9, unlockType9, imagePath9, view));

            /**
             * 第11个
             */
            final String imageUrl10 = palettes.get(position).colors.get(10).imageUrl;
            final String imagePath10 = filesDirPath + palettes.get(position).colors.get(10).imagePreview;
            final String unlockType10 = palettes.get(position).colors.get(10).unlockType;
            if (AppState.getInstance().isAdsSupported()) {
                holder.lockIcon10.setVisibility(View.GONE);
            } else {
                if ("ad".equals(unlockType10)) {
                    holder.lockIcon10.setVisibility(View.VISIBLE);
                    holder.lockIcon10.setImageResource(R.drawable.palette_ad);
                } else if ("iap".equals(unlockType10)) {
                    holder.lockIcon10.setVisibility(View.VISIBLE);
                    holder.lockIcon10.setImageResource(R.drawable.palette_lock);
                } else {
                    holder.lockIcon10.setVisibility(View.GONE);
                }
            }
            holder.colorImage10.setImageBitmap(BitmapFactory.decodeFile(imagePath10));
            holder.colorImage10.setOnClickListener(view -> onEleventhColorClick(position, imageUrl10, unlockType10, imagePath10, view));

        } catch (Exception e) {
            // Any exception while binding, such as a short colors list or a null colors field, is
            // logged without its stack trace. The row stays partly bound, and the adapter keeps
            // working for other rows.
            Log.e("ColorPagerAdapter", "instantiateItem error ! ");
        }

    }

    @Override
    public int getItemCount() {
        // One row per palette; an empty list shows no rows.
        return palettes.size();
    }

    /**
     * Replaces any previous listener; passing null makes every tap a no-op.
     */
    public void setOnItemClickListener(PaletteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ImagePaletteViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Resets the flags of every palette, not only the visible or tapped one. It changes no views,
     * so a caller outside the tap handlers must trigger a rebind before the check icons disappear.
     */
    public void clearClickedStates() {
        for (ImgPaletteBean.PalettesBean palette : palettes) {
            for (ImgPaletteBean.PalettesBean.ColorsBean colorsBean : palette.colors) {
                colorsBean.isClicked = false;
            }
        }
    }

    /**
     * Called from swatch taps on the main thread. colorIndex is the slot, 0 to 10, inside the
     * palette at position.
     */
    public interface PaletteClickListener {
        /**
         * position is the palette row; imageUrl and unlockType come straight from the bean, and
         * previewPath is the full local preview file path.
         */
        void onColorSelected(String imageUrl, String unlockType, String previewPath, int position, int colorIndex);

        /**
         * Sent at most once per adapter, just before the onColorSelected of the first slot-0 tap
         * made while the custom guide is on.
         */
        void onGuideDismissed();
    }

    /**
     * Two paths. With the custom guide on and guideShown still true, the tap only hides this row's
     * guide and re-enables its swatches: it neither clears nor sets isClicked and requests no
     * rebind. A later rebind of that row therefore hides the slot-0 check, because its flag is
     * still false. Otherwise slot 0 is selected like any other slot.
     */
    private void onFirstColorClick(ImagePaletteViewHolder holder, String url, String unlockType, String image, int position, View view) {
        if (clickListener != null) {
            // Read at tap time, so it can differ from the value seen when the row was bound; if
            // the guide was switched off meanwhile, the tap goes straight to normal selection.
            boolean guideCustom = AppState.getInstance().isGuideCustom();
            if (guideCustom && guideShown) {
                guideShown = false;
                holder.guideView.clearAnimation();
                holder.guideView.setVisibility(View.GONE);
                setAllEnabled(holder.colorImage0, holder.colorImage1, holder.colorImage2, holder.colorImage3, holder.colorImage4, holder.colorImage5,
                        holder.colorImage6, holder.colorImage7, holder.colorImage8, holder.colorImage9, holder.colorImage10);
                // The dismissal is reported before the color, so the listener sees them in that
                // order.
                clickListener.onGuideDismissed();
                clickListener.onColorSelected(url, unlockType, image, position, 0);
            } else {
                // Clearing first keeps a single selection across all palettes. Example: with
                // palette 1 slot 4 selected, tapping palette 0 slot 0 clears that flag and sets
                // palettes[0].colors[0], and the rebind moves the check icon.
                clearClickedStates();
                palettes.get(position).colors.get(0).isClicked = true;
                // Rebinds every row; since firstBindPending is already false, this also hides
                // guide icons and re-enables all swatches.
                notifyDataSetChanged();
                // Runs after the flags change, so a listener holding the same beans can read the
                // new selection from them.
                clickListener.onColorSelected(url, unlockType, image, position, 0);
            }
        }
    }

    /**
     * Slots 1 to 4 and 6 to 10 share this shape: clear all flags, mark colors[n] of the tapped
     * palette, request a full rebind, then report colorIndex n. The view argument is not read.
     */
    private void onSecondColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(1).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 1);
        }
    }

    /**
     * Same steps for colors index 2.
     */
    private void onThirdColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(2).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 2);
        }
    }


    /**
     * Same steps for colors index 3.
     */
    private void onFourthColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(3).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 3);
        }
    }

    /**
     * Same steps for colors index 4, the last slot before the special slot 5.
     */
    private void onFifthColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(4).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 4);
        }
    }


    /**
     * Slot 5 reports empty strings for imageUrl, unlockType and previewPath, so listeners must
     * identify it by colorIndex 5 alone.
     */
    private void onSixthColorClick(int position, View view) {
        if (clickListener != null) {
            // Selection still works as for the other slots: the flag on colors[5] drives
            // selectIcon5 on the rebind.
            clearClickedStates();
            palettes.get(position).colors.get(5).isClicked = true;
            notifyDataSetChanged();
            //第6个不能作为标识了解锁了，点击了就行了
            clickListener.onColorSelected("", "", "", position, 5);
        }
    }

    /**
     * Same steps for colors index 6, with the real url, type and preview path again.
     */
    private void onSeventhColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(6).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 6);
        }
    }

    /**
     * Same steps for colors index 7.
     */
    private void onEighthColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(7).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 7);
        }
    }


    /**
     * Same steps for colors index 8.
     */
    private void onNinthColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(8).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 8);
        }
    }

    /**
     * Same steps for colors index 9.
     */
    private void onTenthColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(9).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 9);
        }
    }


    /**
     * Same steps for colors index 10, the highest colorIndex reported.
     */
    private void onEleventhColorClick(int position, String url, String unlockType, String image, View view) {
        if (clickListener != null) {
            clearClickedStates();
            palettes.get(position).colors.get(10).isClicked = true;
            notifyDataSetChanged();
            clickListener.onColorSelected(url, unlockType, image, position, 10);
        }
    }


    //用于引导第一次点色
    private void setFirstOnly(ImageView v0, ImageView v1, ImageView v2,
                              ImageView v3, ImageView v4, ImageView v5,
                              ImageView v6, ImageView v7, ImageView v8,
                              ImageView v9, ImageView v10) {
        // Slot 0 stays enabled so the guided tap can reach onFirstColorClick; the disabled
        // swatches do not run their click listeners until setAllEnabled is called.
        v0.setEnabled(true);
        v1.setEnabled(false);
        v2.setEnabled(false);
        v3.setEnabled(false);
        v4.setEnabled(false);
        v5.setEnabled(false);
        v6.setEnabled(false);
        v7.setEnabled(false);
        v8.setEnabled(false);
        v9.setEnabled(false);
        v10.setEnabled(false);
    }

    //用于关闭引导，全部恢复可点
    private void setAllEnabled(ImageView v0, ImageView v1, ImageView v2,
                               ImageView v3, ImageView v4, ImageView v5,
                               ImageView v6, ImageView v7, ImageView v8,
                               ImageView v9, ImageView v10) {
        // Called both by the guided slot-0 tap and by every bind after the first, so any rebind
        // lifts the restriction set by setFirstOnly.
        v0.setEnabled(true);
        v1.setEnabled(true);
        v2.setEnabled(true);
        v3.setEnabled(true);
        v4.setEnabled(true);
        v5.setEnabled(true);
        v6.setEnabled(true);
        v7.setEnabled(true);
        v8.setEnabled(true);
        v9.setEnabled(true);
        v10.setEnabled(true);
    }

}
