/*
 * Binds a list of ItemInfo entries into grid cells whose height is half the window width less a
 * margin; each cell shows a thumbnail, a "new" badge and an unlock-type tag. For each bound
 * position, onBindViewHolder looks up the item's saved Record and its "_own" variant and picks
 * one. It stores that choice in the shared ItemInfo.isOwnMode flag, then calls bindThumbnail,
 * which reads the flag to choose between local files and remote preview URLs. Clicks go to an
 * optional OnItemClickListener with the position current at click time, and Glide loads are
 * cleared when cells are recycled.
 */
package app.artwork.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.data.DataHelper;

import com.bumptech.glide.Glide;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.AppUtils;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DateUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.core.color.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HalfWidthItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, window size, texture directory lookup and Glide; it may be an Activity,
     * which onViewRecycled checks for destruction.
     */
    private Context context;
    private OnItemClickListener listener;
    /**
     * Replaced wholesale by setItems, and getItemCount treats null as empty; onBindViewHolder
     * changes the ItemInfo objects in it by setting isOwnMode.
     */
    private List<ItemInfo> items = new ArrayList<>();

    public HalfWidthItemAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot rather than the item in
        // it.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference without notifying RecyclerView, so the new items show only after the
     * caller triggers a refresh.
     */
    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }

    /**
     * Picks the thumbnail source from the record. With no record, zero progress or an empty image
     * path, it loads the cover preview URL. For a current-complete record: a twin item with magic
     * 0 shows the local image path; a non-own-mode item whose bgp texture file exists shows the
     * complete preview URL, or that file when there is no such URL; a non-own-mode item with a
     * complete preview URL shows that URL. Every other case shows the local image path. isOwnMode
     * must already be set for this item.
     */
    public void bindThumbnail(ImageView imageView, Record record, ItemInfo artInfo) {
        String thumbnailUrl = NetworkUtils.buildUrl(artInfo.Art_cover_preview_l);
        if (record != null && record.getProgressSize() != 0 && !TextUtils.isEmpty(record.getImgPath())) {
            // Built only for records with progress; whether the file exists decides the second
            // branch.
            File bgpFile = FileUtils.getBgpFile(FileUtils.getTextureDir(context).getAbsolutePath(), artInfo.Uuid);
            // Example: Art_type "TWIN" with magic 0 counts as twin because the match ignores case,
            // while magic 1 does not.
            boolean isTwin = "twin".equalsIgnoreCase(artInfo.Art_type) &&
                    record.getMagic() == 0;
            if (record.isCurrentComplete() && isTwin) {
                ConnectionUtils.loadPath(record.getImgPath(), imageView);
            } else if (record.isCurrentComplete() && bgpFile.exists() && !artInfo.isOwnMode) {
                if (TextUtils.isEmpty(artInfo.Art_complete_preview_l)) {
                    ConnectionUtils.loadFile(bgpFile, imageView);
                } else {
                    thumbnailUrl = NetworkUtils.buildUrl(artInfo.Art_complete_preview_l);
                    // The Glide load is skipped entirely when ConnectionUtils reports the context
                    // as not alive.
                    if (ConnectionUtils.isContextAlive(context)) {
                        Glide.with(context).
                                load(thumbnailUrl)
                                .placeholder(R.drawable.bg_placeholder_square)
                                .into(imageView);
                    }
                }
            } else if (record.isCurrentComplete() &&
                    !TextUtils.isEmpty(artInfo.Art_complete_preview_l) && !artInfo.isOwnMode) {
                thumbnailUrl = NetworkUtils.buildUrl(artInfo.Art_complete_preview_l);
                if (ConnectionUtils.isContextAlive(context)) {
                    Glide.with(context).
                            load(thumbnailUrl)
                            .placeholder(R.drawable.bg_placeholder_square)
                            .into(imageView);
                }
            } else {
                // Reached for incomplete records, and for complete ones that are in own mode or
                // have neither a usable bgp file nor a complete preview URL.
                ConnectionUtils.loadPath(record.getImgPath(), imageView);
            }
        } else {
            if (ConnectionUtils.isContextAlive(context)) {
                Glide.with(context).
                        load(thumbnailUrl)
                        .placeholder(R.drawable.bg_placeholder_square)
                        .into(imageView);
            }
        }
    }

    public void refreshItem(int position) {
        // Negative or out-of-range positions, such as -1, are ignored instead of being passed to
        // notifyItemChanged.
        if (position > -1 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemInfo info = items.get(position);

        Record record = DataHelper.getGreenDaoManager().getRecord(info.Uuid);
        // The own-mode record is stored under the item Uuid with "_own" appended.
        Record ownRecord = DataHelper.getGreenDaoManager().getRecord(info.Uuid + "_own");

        // Use the own-mode record when it is newer or the only one present
        if (record != null && ownRecord != null && ownRecord.getModifiedTime() > record.getModifiedTime()) {
            // Example: a record modified at 100 and an own record at 200 selects the own record;
            // equal times keep the regular record, because the comparison is strict.
            record = ownRecord;
            info.isOwnMode = true;
        } else if (record == null && ownRecord != null) {
            record = ownRecord;
            info.isOwnMode = true;
        } else {
            // Reset explicitly because the same ItemInfo may still carry true from an earlier
            // bind.
            info.isOwnMode = false;
        }

        // Timestamp is taken as seconds; multiplying by the long 1000L gives milliseconds, in long
        // arithmetic, for the comparison with the current time.
        boolean isToday = DateUtils.isSameDay(System.currentTimeMillis(), info.Timestamp * 1000L);
        // The badge shows only for items dated today that have no record of either kind.
        boolean newItem = isToday && record == null;
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.newBadge.setVisibility(newItem ? View.VISIBLE : View.GONE);

        // Must follow the isOwnMode assignment above, which bindThumbnail reads.
        bindThumbnail(itemViewHolder.imageView, record, info);
        itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so a click
                // after items shift reports the current slot; NO_POSITION means the holder no
                // longer represents an item.
                int adapterPosition = itemViewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(adapterPosition, items.get(adapterPosition));
                }
            }
        });

        String unlockType = info.Unlock_type_android;
        // When ads are supported, the tag is hidden for every unlock type; otherwise ad and iap
        // items show a tag only while they have no progress and are not unlocked.
        if (AppState.getInstance().isAdsSupported()) {
            itemViewHolder.typeIcon.setVisibility(View.GONE);
        } else {
            // Comparing from the literal tolerates a null unlock type, which falls through to the
            // final hidden branch.
            if ("ad".equalsIgnoreCase(unlockType)) {
                // Removable ads hide the tag for ad items regardless of progress or unlock state.
                if (AppState.getInstance().isAdsRemovable()) {
                    itemViewHolder.typeIcon.setVisibility(View.GONE);
                } else {
                    if (record != null && record.getProgressSize() > 0) {
                        itemViewHolder.typeIcon.setVisibility(View.GONE);
                    } else if (AppState.getInstance().isUnlocked(info.Uuid)) {
                        itemViewHolder.typeIcon.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.typeIcon.setVisibility(View.VISIBLE);
                        // Non-GIF items get tag_video_10 and GIF items get tag_video_20.
                        if (!info.isGif()) {
                            itemViewHolder.typeIcon.setImageResource(R.drawable.tag_video_10);
                        } else {
                            itemViewHolder.typeIcon.setImageResource(R.drawable.tag_video_20);
                        }
                    }
                }
            } else if ("iap".equalsIgnoreCase(unlockType)) {
                if (record != null && record.getProgressSize() > 0) {
                    itemViewHolder.typeIcon.setVisibility(View.GONE);
                } else if (AppState.getInstance().isUnlocked(info.Uuid)) {
                    itemViewHolder.typeIcon.setVisibility(View.GONE);
                } else {
                    itemViewHolder.typeIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.typeIcon.setImageResource(R.drawable.tag_vip);
                }
            } else {
                itemViewHolder.typeIcon.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root proper layout params; the
        // inner layout view is then resized.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_main, parent, false);
        View layout = view.findViewById(R.id.layout);
        // Example: a 1080 px window with 24 dp converting to 72 px gives a cell height of (1080 -
        // 72) / 2 = 504, while the width fills the parent.
        Integer width = AppUtils.getWindowSize(context).first;
        int margin = DisplayUtils.dpToPx(context, 24.0F);
        Integer cellHeight = (width - margin) / 2;
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
        return new ItemViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemViewHolder && context != null) {
            // Glide.with rejects a destroyed Activity, so in that case clearing is skipped and the
            // method returns before the super call.
            if(context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }

            Glide.with(context).clear(((ItemViewHolder) holder).imageView);
        }
        super.onViewRecycled(holder);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, @NonNull ItemInfo itemInfo);
    }

    /**
     * Inner class holding the three image views, looked up once per inflated cell.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView typeIcon;
        private ImageView newBadge;

        ItemViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.type);
            imageView = itemView.findViewById(R.id.image);
            newBadge = itemView.findViewById(R.id.newItem);
        }
    }
}
