/*
 * Fills a RecyclerView grid with cover tiles, one per (ItemInfo, Record) pair. For each row,
 * onBindViewHolder picks between the saved record for the uuid and the one for uuid + "_own", and
 * flags the ItemInfo with the choice. loadCover then picks a remote preview or a local image from
 * that record and the item's type, and a lock icon is shown unless one of the unlock conditions
 * holds. Every row shares one of two layouts, chosen by mode. Tile size, highlight and click
 * listener are read when holders are created, so set them before the list is first laid out.
 */
package com.elvador.ui.themecontent.covers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.elvador.view.TriangleImageView;
import com.core.color.R;

import app.AppState;
import app.billing.ProductIds;
import app.data.DataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Compared with ProductIds.jpSku in both getItemViewType and onCreateViewHolder, so every row
     * in one adapter gets the same layout.
     */
    private String mode;
    /**
     * Only the ItemInfo half (first) of each pair is read; the Record is fetched fresh from the
     * database on every bind.
     */
    List<Pair<ItemInfo, Record>> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private int screenWidth;
    /**
     * When true, no lock icon is shown on any tile.
     */
    private boolean unlockAll = false;
    /**
     * Read only when holders are created (background colour and the cover's setConstellation), so
     * later changes reach only holders made afterwards.
     */
    boolean highlighted = false;
    /**
     * Chooses the 4:3 tile height over the square one in the non-jpSku layout; like highlighted,
     * it only affects holders created later.
     */
    boolean tallLayout = false;

    public CoverAdapter(Context context, String itemMode) {
        this.context = context;
        mode = itemMode;
        // The first value of the screen size pair, used to size tiles as two per row.
        screenWidth = DisplayUtils.getScreenSize(context).first;
    }

    /**
     * Rebinds every row, because the lock icon is decided in onBindViewHolder.
     */
    public void setUnlockAll(boolean unlockAll) {
        this.unlockAll = unlockAll;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; it only affects view holders created after the call.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Picks the image source from the record's state. With no record, no progress or no image path
     * it shows the remote cover preview. For a completed record it shows the local image if the
     * item is a "twin" with magic 0; otherwise, outside own mode, it shows the remote completed
     * preview if one exists, or the local bgp file when that exists and there is no completed
     * preview. Every other case shows the local image path.
     */
    public void loadCover(final ImageView coverView, Record record, ItemInfo info) {
        String previewStr = NetworkUtils.buildUrl(info.Art_cover_preview_l);
        // Any of the three conditions counts as "not started", so a record with progress but an
        // empty image path still gets the plain preview.
        if (record == null || record.getProgressSize() == 0 || TextUtils.isEmpty(record.getImgPath())) {
            // Glide loads are skipped once the context is no longer alive.
            if (ConnectionUtils.isContextAlive(context)) {
                Glide.with(context)
                        .load(previewStr)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.bg_placeholder_square)
                                .dontTransform())
                        .into(coverView);
            }
        } else {

            File bgpFile = FileUtils.getBgpFile(FileUtils.getTextureDir(context).getAbsolutePath(), info.Uuid);

            // Only "twin" items whose record has magic == 0 take the local-image branch below.
            boolean isTwinFile = ("twin".equalsIgnoreCase(info.Art_type) && record.getMagic() == 0);

            if (record.isCurrentComplete() && isTwinFile) {
                ConnectionUtils.loadPath(record.getImgPath(), coverView);
            } else if (record.isCurrentComplete() && bgpFile.exists() && !info.isOwnMode) {
                // Prefers the remote completed preview; the local bgp file is the fallback when no
                // URL is set.
                if (TextUtils.isEmpty(info.Art_complete_preview_l)) {
                    ConnectionUtils.loadFile(bgpFile, coverView);
                } else {
                    previewStr = NetworkUtils.buildUrl(info.Art_complete_preview_l);
                    if (ConnectionUtils.isContextAlive(context)) {
                        Glide.with(context)
                                .load(previewStr)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.bg_placeholder_square)
                                        .dontTransform())
                                .into(coverView);
                    }
                }
            } else if (record.isCurrentComplete() && !TextUtils.isEmpty(info.Art_complete_preview_l) && !info.isOwnMode) {
                previewStr = NetworkUtils.buildUrl(info.Art_complete_preview_l);
                if (ConnectionUtils.isContextAlive(context)) {
                    Glide.with(context)
                            .load(previewStr)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.bg_placeholder_square)
                                    .dontTransform())
                            .into(coverView);
                }
            } else {
                // Covers both unfinished progress and own-mode completions, showing the user's
                // saved image.
                ConnectionUtils.loadPath(record.getImgPath(), coverView);
            }
        }

    }

    /**
     * Replaces the contents of the list in place without notifying, so the caller triggers the
     * refresh.
     */
    public void setItems(List<Pair<ItemInfo, Record>> itemInfos) {
        items.clear();
        items.addAll(itemInfos);
    }

    public void setTallLayout(boolean isTall) {
        tallLayout = isTall;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (ProductIds.jpSku.equals(mode)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        ItemInfo itemInfo = items.get(position).first;
        // Two records may exist per item, one under the uuid and one under uuid + "_own".
        Record museumRecord = DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid);
        Record ownModeRecord = DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid + "_own");
        Record usingRecord;
        // The own-mode record wins only when it is strictly newer, or when it is the only one. On
        // equal times the plain record is used. When neither exists usingRecord stays null, which
        // loadCover treats as not started. The chosen mode is written back into
        // itemInfo.isOwnMode, which loadCover reads.
        if (museumRecord != null && ownModeRecord != null && ownModeRecord.getModifiedTime() > museumRecord.getModifiedTime()) {
            usingRecord = ownModeRecord;
            itemInfo.isOwnMode = true;
        } else if (museumRecord == null && ownModeRecord != null) {
            usingRecord = ownModeRecord;
            itemInfo.isOwnMode = true;
        } else {
            usingRecord = museumRecord;
            itemInfo.isOwnMode = false;
        }

        if (getItemViewType(position) == 2) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;

            loadCover(textViewHolder.cover, usingRecord, itemInfo);
            // Only these uuids set a title. Any other uuid clears it.
            switch (itemInfo.Uuid) {
                case "e21e9b":
                    textViewHolder.title.setText("Fisherman's fortress");
                    break;
                case "e07d34":
                    textViewHolder.title.setText("Burg Eltz");
                    break;
                case "944e5f":
                    textViewHolder.title.setText("Venice night");
                    break;
                case "79ba37":
                    textViewHolder.title.setText("Gold coast");
                    break;
                case "3e80bd":
                    textViewHolder.title.setText("Old Bagan");
                    break;
                case "f4820d":
                    textViewHolder.title.setText("Sagrada familia cathedral");
                    break;
                case "827ae6":
                    textViewHolder.title.setText("Pyramid of Khafre");
                    break;
                case "6d5e30":
                    textViewHolder.title.setText("The Eiffel Tower");
                    break;
                case "2f3d6f":
                    textViewHolder.title.setText("Venice");
                    break;
                case "2322ba":
                    textViewHolder.title.setText("Colosseum");
                    break;
                case "faf95d":
                    textViewHolder.title.setText("Dubai trip");
                    break;
                case "874f87":
                    textViewHolder.title.setText("Pragser Wildsee");
                    break;
                default:
                    textViewHolder.title.setText("");
                    break;
            }
            // The lock is hidden if ads are supported, unlockAll is set, the uuid is unlocked, or
            // the chosen record already has progress. Only when none of these holds is it shown.
            if (AppState.getInstance().isAdsSupported() || unlockAll || AppState.getInstance().isUnlocked(itemInfo.Uuid)) {
                textViewHolder.lockIcon.setVisibility(View.GONE);
            } else {
                if (usingRecord != null && usingRecord.getProgressSize() > 0) {
                    textViewHolder.lockIcon.setVisibility(View.GONE);
                } else {
                    if (AppState.getInstance().isUnlocked(itemInfo.Uuid)) {
                        textViewHolder.lockIcon.setVisibility(View.GONE);
                    } else {
                        textViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            TriangleViewHolder triangleViewHolder = (TriangleViewHolder) holder;

            loadCover(triangleViewHolder.cover, usingRecord, itemInfo);

            DebugLog.logInfo("luck", "AppHolder.getInstance().isUnLock(itemInfo.Uuid) : " + AppState.getInstance().isUnlocked(itemInfo.Uuid));
            DebugLog.logInfo("luck", "itemInfo.Uuid : " + itemInfo.Uuid + "      position : " + position);

            // Same lock rule as the text layout, applied to the triangle holder.
            if (AppState.getInstance().isAdsSupported() || unlockAll || AppState.getInstance().isUnlocked(itemInfo.Uuid)) {
                triangleViewHolder.lockIcon.setVisibility(View.GONE);
            } else {
                if (usingRecord != null && usingRecord.getProgressSize() > 0) {
                    triangleViewHolder.lockIcon.setVisibility(View.GONE);
                } else {
                    if (AppState.getInstance().isUnlocked(itemInfo.Uuid)) {
                        triangleViewHolder.lockIcon.setVisibility(View.GONE);
                    } else {
                        triangleViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Branches on mode rather than viewType; both give the same answer because getItemViewType
        // derives from mode.
        if (ProductIds.jpSku.equals(mode)) {
            View viewLayout = LayoutInflater.from(context).inflate(R.layout.layout_travel_cover_item, parent, false);
            View targetView = viewLayout.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Two columns with 36 dp of margin in total, at a 1.25 height ratio. Example: if
            // screenWidth is 1080 and dpToPx returns 108, (1080 - 108) / 2 = 486 by integer
            // division, and 486 × 1.25 = 607.5, cast to 607.
            params.height = (int) (((screenWidth-DisplayUtils.dpToPx(context, 36)) / 2) * 1.25f);
            targetView.setLayoutParams(params);
            final TextViewHolder holder = new TextViewHolder(viewLayout);

            // The listener is attached only if it was set before this holder was created, and it
            // reports getLayoutPosition at the time of the click.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(view, holder.getLayoutPosition());
                    }
                });
            }
            return holder;
        } else {
            View viewLayout = LayoutInflater.from(context).inflate(R.layout.layout_feature_cover_item, parent, false);
            View targetView = viewLayout.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            // The tall tile is 4:3 (486 × 1.3333334 gives 648 in the example above); the other
            // tile is square (486).
            if (tallLayout) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (((screenWidth-DisplayUtils.dpToPx(context, 36)) / 2) * 1.3333334f);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ((screenWidth-DisplayUtils.dpToPx(context, 36)) / 2);
            }

            targetView.setLayoutParams(params);
            // The highlight tint is applied once here, so a holder keeps its creation-time
            // background.
            if (highlighted) {
                targetView.setBackgroundColor(Color.parseColor("#225BD9EC"));
            } else {
                targetView.setBackgroundColor(Color.TRANSPARENT);
            }
            final TriangleViewHolder holder = new TriangleViewHolder(viewLayout);
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onItemClick(view, holder.getLayoutPosition());
                    }
                });
            }
            return holder;
        }
    }

    public class TriangleViewHolder extends RecyclerView.ViewHolder {
        private TriangleImageView cover;
        private ImageView lockIcon;

        public TriangleViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            // Passes the adapter's highlighted flag at creation; it is not updated on rebind.
            cover.setConstellation(highlighted);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private ImageView lockIcon;
        private TextView title;

        public TextViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            title = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Has to be called before onCreateViewHolder runs, since click handlers are bound only there.
     */
    public void setOnRecyclerViewItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
