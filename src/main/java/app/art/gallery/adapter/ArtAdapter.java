/*
 * Grid adapter that draws each item and record pair as a square picture cell with a completion
 * badge. It takes the image from the saved drawing, a local texture file or a remote preview. It
 * keeps the list given by setRecords by reference, so the owner changes it and calls notify. Taps
 * are forwarded to one listener along with the bound item and record.
 */
package app.art.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.AppUtils;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.core.color.R;

import java.io.File;
import java.util.List;

public class ArtAdapter extends RecyclerView.Adapter<ArtAdapter.ArtViewHolder> {
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * Shared with the fragment, not copied. It must be set before the RecyclerView asks for a
     * count, because getItemCount reads it directly.
     */
    private List<Pair<ItemInfo, Record>> records;
    private RequestOptions glideOptions;

    public ArtAdapter(Context context) {
        this.context = context;
        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtViewHolder holder, int position) {
        ItemInfo info = records.get(position).first;
        Record record = records.get(position).second;
        boolean isComplete = "complete".equalsIgnoreCase(record.getGameMode());

        // The status badge shows only for completed pictures that are not in own mode.
        if (!isComplete || info.isOwnMode) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }
        // Location of the item's local texture file. Only the second branch below checks whether
        // it exists.
        File resFile = FileUtils.getBgpFile(FileUtils.getTextureDir(context).getAbsolutePath(), info.Uuid);
        boolean isTwin = "twin".equalsIgnoreCase(info.Art_type);

        // Image source priority: completed twin art with magic 0 uses the saved image. Completed
        // non-own art prefers the preview URL and falls back to the local texture file. Everything
        // else uses the saved image path. When offline, the URL branches show the placeholder.
        boolean shouldMagicShow = isTwin && record.getMagic() == 0;
        // For example, a completed twin picture with magic 0 shows its saved drawing. A completed
        // non-own picture whose texture file exists loads that file when the preview URL is empty.
        // With a preview URL set, Glide loads that URL when connected.
        if (record.isCurrentComplete() && shouldMagicShow) {
            ConnectionUtils.loadImagePath(record.getImgPath(), holder.image);
        } else if (record.isCurrentComplete() && resFile.exists() && !info.isOwnMode) {
            if (TextUtils.isEmpty(info.Art_complete_preview_l)) {
                ConnectionUtils.loadImageFile(resFile, holder.image);
            } else {
                String coverUrl = NetworkUtils.buildUrl(info.Art_complete_preview_l);
                if (ConnectionUtils.isConnected(context)) {
                    Glide.with(context)
                            .load(coverUrl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.bg_placeholder_square)
                                    .dontTransform())
                            .into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.bg_placeholder_square);
                }
            }
        } else if (record.isCurrentComplete() && !TextUtils.isEmpty(info.Art_complete_preview_l) && !info.isOwnMode) {
            String coverUrl = NetworkUtils.buildUrl(info.Art_complete_preview_l);
            if (ConnectionUtils.isConnected(context)) {
                Glide.with(context)
                        .load(coverUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.bg_placeholder_square)
                                .dontTransform())
                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.bg_placeholder_square);
            }
        } else {
            // With an empty path, no image is set on this cell.
            String imagePath = record.getImgPath();
            if (!TextUtils.isEmpty(imagePath)) {
                Log.d("Recode", "imgPath: " + imagePath);
                ConnectionUtils.loadImagePath(imagePath, holder.image);
            }
        }

        // The listener is replaced on each bind, so it captures this bind's item and record.
        // NO_POSITION means the holder is no longer bound to an adapter position, and the tap is
        // ignored.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, while info and record are the values captured
                // at bind.
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(holder.getAdapterPosition(), info, record);
                }

            }
        });
    }

    @NonNull
    @Override
    public ArtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_art_item, parent, false);
        View layout = itemView.findViewById(R.id.layout);
        // Square cells: two columns across the screen width minus the spacing
        Integer itemWidth = (AppUtils.getScreenSize(parent.getContext()).first - DisplayUtils.dpToPx(context, 24.0F)) / 2;
        // Example: a 1080 px wide screen at density 2.75 turns 24 dp into 66 px, so each cell is
        // (1080 - 66) / 2 = 507 px tall. Its width fills the grid column.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));

        return new ArtViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the adapter position at tap time, plus the item and record captured when the cell
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ItemInfo itemInfo, Record record);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setRecords(List<Pair<ItemInfo, Record>> records) {
        this.records = records;
    }

    /**
     * Holds a cell's picture view and its completion badge, looked up once when the holder is
     * created.
     */
    class ArtViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView status;

        ArtViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            status = itemView.findViewById(R.id.status);
        }
    }
}
