/*
 * Turns the presenter's list of items and month titles into grid rows and binds each one. Position
 * 0 is an extra row with today's date, and each later position p shows list entry p - 1. Position
 * 1 is the large row, titles become headers, ad entries become ad rows, and the rest are small
 * cells that take one of two spans. Binding picks between an item's normal and own-mode records,
 * chooses the cover from that record and sets the unlock badge. Taps go to the registered
 * OnItemClickListener with the item and record from the last bind.
 */
package app.daily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.data.DataHelper;

import com.bumptech.glide.Glide;
import com.elvador.bean.DailySortItem;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DateUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.core.color.R;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Month names, filled in onCreateViewHolder and indexed by Calendar.MONTH when headers are
     * bound.
     */
    private String[] months;

    public static final int TYPE_BIG_ITEM = 1;
    public static final int TYPE_HEADER = 3;
    public static final int TYPE_UPDATE = 4;
    public static final int TYPE_ADS = 5;
    public static final int TYPE_SMALL_ITEM = 2;

    private Context context;
    private List<DailySortItem> items;
    private OnItemClickListener clickListener;
    /**
     * Reused by every bind, which sets its time before reading a field.
     */
    private Calendar calendar;

    public DailyAdapter(Context context){
        this.context = context;
        calendar = Calendar.getInstance(Locale.getDefault());
    }

    // Titles before position, plus one for each preceding section with an odd item count
    public int getTitleCountBefore(int position){
        // Position 0 is the today row, so nothing comes before it.
        if(position == 0){
            return 0;
        }
        int count = 0;
        int lastTitle = 0;
        // Scans list indices 0 to position - 2 and measures each title's gap from the previous
        // title, with the first gap measured from index 0. Example with [I, I, I, T, I, I]: for
        // position 5 only index 3 is a title, and its gap 3 - 0 - 1 = 2 is even, so the result is
        // 1 and the decoration's grid index is 4, a left cell.
        for(int i = 0; i < position - 1; i++){
            DailySortItem item = items.get(i);
            if(item != null && item.isTitle()){
                count++;
                if(lastTitle >= 0) {
                    if ((i - lastTitle - 1) % 2 == 1) {
                        count++;
                    }
                }
                lastTitle = i;
            }
        }
        return count;
    }

    public int getSpanSize(int position){
        int type = getItemViewType(position);
        // Small cells take one of the two spans; headers, the large row, ads and the today row
        // fill the width.
        return type == TYPE_SMALL_ITEM ? 1 : 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        clickListener = listener;
    }

    public void setItems(List<DailySortItem> items){
        // The list is kept by reference, not copied, and callers must call notifyDataSetChanged
        // afterwards, as DailyFragment does.
        this.items = items;
    }

    public void loadCover(ImageView image, Record record, ItemInfo itemInfo){
        String serverUrl = NetworkUtils.buildUrl(itemInfo.Art_cover_preview_l);
        // A missing record, zero progress or no saved image means nothing has been painted, so the
        // server cover preview is shown. Glide is skipped when the context is no longer valid,
        // which leaves the old image in place.
        if (record == null || record.getProgressSize() == 0 || TextUtils.isEmpty(record.getImgPath())){
            if (ConnectionUtils.isContextValid(context)) {
                Glide.with(context).load(serverUrl).placeholder(R.drawable.bg_placeholder_square).into(image);
            }
            return;
        }
        File bpgFile = FileUtils.getBgpFile(FileUtils.getTextureDir(context).getAbsolutePath(), itemInfo.Uuid);
        // Completed twin art with magic 0 shows the locally saved image.
        boolean isTwin = "twin".equalsIgnoreCase(itemInfo.Art_type) && record.getMagic() == 0;
        if (record.isCurrentComplete() && isTwin) {
            ConnectionUtils.loadImage(record.getImgPath(), image);
        } else if(record.isCurrentComplete() && bpgFile.exists() && !itemInfo.isOwnMode) {
            if (TextUtils.isEmpty(itemInfo.Art_complete_preview_l)){
                ConnectionUtils.loadFile(bpgFile, image);
            }else {
                serverUrl = NetworkUtils.buildUrl(itemInfo.Art_complete_preview_l);
                if (ConnectionUtils.isContextValid(context)){
                    Glide.with(context).load(serverUrl).placeholder(R.drawable.bg_placeholder_square).into(image);
                }
            }
        } else if (record.isCurrentComplete() && !TextUtils.isEmpty(itemInfo.Art_complete_preview_l) && !itemInfo.isOwnMode) {
            serverUrl = NetworkUtils.buildUrl(itemInfo.Art_complete_preview_l);
            if (ConnectionUtils.isContextValid(context)){
                Glide.with(context).load(serverUrl).placeholder(R.drawable.bg_placeholder_square).into(image);
            }
        } else {
            // Reached by in-progress art and by own-mode art that is not twin art with magic 0.
            ConnectionUtils.loadImage(record.getImgPath(), image);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for today's date; with no list set, that is the only row.
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_UPDATE;
        }
        else if (position == 1) {
            return TYPE_BIG_ITEM;
        }
        else if (items.get(position -1).isTitle()) {
            return TYPE_HEADER;
        }
        else if (items.get(position - 1).isAd()) {
            return TYPE_ADS;
        }

        return TYPE_SMALL_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Record record = null;
        DailySortItem item = null;
        if (position > 0) {
            // Entry p - 1 belongs to position p; position 0 leaves item and itemInfo null.
            item = items.get(position - 1);
        }
        final ItemInfo itemInfo = item == null ? null : item.getDailyItem();

        // Each item can have a normal record under its Uuid and an own-mode record under Uuid plus
        // "_own".
        final Record greenRecord = (itemInfo == null ? null :
                DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid));
        final Record greenOwnRecord = (itemInfo == null ? null :
                DataHelper.getGreenDaoManager().getRecord(itemInfo.Uuid + "_own"));

        // The own-mode record is used when it is strictly newer or is the only one. Example:
        // normal modified at 100 and own at 200 picks own, and equal times pick normal. isOwnMode
        // is written onto the ItemInfo for loadCover to read.
        if (greenRecord != null && greenOwnRecord != null &&
                (greenOwnRecord.getModifiedTime() > greenRecord.getModifiedTime())) {
                record = greenOwnRecord;
            itemInfo.isOwnMode = true;
        }
        else if(greenRecord == null && greenOwnRecord != null) {
                record = greenOwnRecord;
            itemInfo.isOwnMode = true;
        }
        else {
                record = greenRecord;
            // The today row has no ItemInfo, so only the record is set, to null.
            if(itemInfo != null) {
                itemInfo.isOwnMode = false;
            }
        }

        if(holder instanceof BigItemViewHolder){
            if(!item.isTitle()){
                loadCover(((BigItemViewHolder)holder).image, record, itemInfo);
            }

            try {
                ItemInfo info = item.getDailyItem();
                // Timestamp is in seconds; an item from the same day as now shows the Today string
                // instead of the day number.
                calendar.setTimeInMillis(info.Timestamp * 1000);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if(DateUtils.isSameDay(System.currentTimeMillis(), info.Timestamp * 1000L)){
                    ((BigItemViewHolder)holder).dayText.setText(R.string.Today);
                } else {
                    ((BigItemViewHolder)holder).dayText.setText(String.valueOf(day));
                }
                ((BigItemViewHolder)holder).dayText.setVisibility(View.VISIBLE);
            } catch (Exception e){
                // Any failure, such as an entry without an item, hides the day text instead of
                // leaving a recycled value.
                e.printStackTrace();
                ((BigItemViewHolder)holder).dayText.setVisibility(View.INVISIBLE);
            }
        } else if(holder instanceof SmallItemViewHolder){
            String unlockType = itemInfo.Unlock_type_android;
            // Every branch sets the badge's visibility because a recycled holder keeps the
            // previous row's state. When ads are supported no badge shows. Ad items show a video
            // tag unless ads are removable, the art is started or it is unlocked. Iap items show
            // the VIP tag until the art is started or unlocked.
            if (AppState.getInstance().isAdsSupported()){
                ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
            }
            else if ("ad".equalsIgnoreCase(unlockType)){
                if (AppState.getInstance().isAdsRemovable()){
                    ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
                }
                else {
                    if (record != null && record.getProgressSize() > 0)
                        ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
                    else if (AppState.getInstance().isUnlocked(itemInfo.Uuid))
                        ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
                    else {
                        ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.VISIBLE);
                        if (!itemInfo.isGif())
                            ((SmallItemViewHolder)holder).typeIcon.setImageResource(R.drawable.tag_video_10);
                        else
                            ((SmallItemViewHolder)holder).typeIcon.setImageResource(R.drawable.tag_video_20);
                    }
                }
            }else if ("iap".equalsIgnoreCase(unlockType)){
                if (record != null && record.getProgressSize() > 0)
                    ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
                else if (AppState.getInstance().isUnlocked(itemInfo.Uuid))
                    ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
                else {
                    ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.VISIBLE);
                    ((SmallItemViewHolder)holder).typeIcon.setImageResource(R.drawable.tag_vip);
                }
            }
            else {
                ((SmallItemViewHolder)holder).typeIcon.setVisibility(View.GONE);
            }

            if(!item.isTitle()){
                loadCover(((SmallItemViewHolder)holder).image, record, itemInfo);
            }

            try {
                ItemInfo info = item.getDailyItem();
                calendar.setTimeInMillis(info.Timestamp * 1000);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                ((SmallItemViewHolder)holder).dayText.setVisibility(View.VISIBLE);
                ((SmallItemViewHolder)holder).dayText.setText(String.valueOf(day));
            } catch (Exception e){
                e.printStackTrace();
                ((SmallItemViewHolder)holder).dayText.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof HeaderViewHolder){
            if(item.isTitle()) {
                // Titles hold milliseconds, so getDate goes to the Calendar directly; months is
                // already set because a holder is always created before it is bound.
                calendar.setTimeInMillis(item.getDate());
                int month = calendar.get(Calendar.MONTH);
                ((HeaderViewHolder) holder).headerText.setText(months[month]);
            }
        }else if(holder instanceof UpdateViewHolder) {
            // This row shows the current date rather than an item's date; a blank month name
            // leaves the layout's own text.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            String monthName = context.getResources().getStringArray(R.array.months)[month];
            if (!TextUtils.isEmpty(monthName))
                ((UpdateViewHolder) holder).monthText.setText(monthName);
            ((UpdateViewHolder) holder).dayText.setText(String.valueOf(dayOfMonth));
        }else if(holder instanceof AdsViewHolder){

        }
        // Item and record are captured at bind time, but the position is read at click time. Rows
        // at NO_POSITION, such as ones being removed, and rows without an item, such as the today
        // row, are ignored.
        final ItemInfo clickInfo = itemInfo;
        final Record clickRecord = record;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if(pos != RecyclerView.NO_POSITION && clickListener != null && clickInfo != null){
                    clickListener.onItemClick(pos, clickInfo, clickRecord);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Context and months are refreshed from the parent on every creation, replacing the
        // context given to the constructor.
        context = viewGroup.getContext();
        months = context.getResources().getStringArray(R.array.months);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The first value of the screen size pair sets the large row's height, and the small and
        // ad heights are derived from it.
        Integer baseSize = DisplayUtils.getScreenSize(context).first;

        final RecyclerView.ViewHolder holder;
        if(type == TYPE_BIG_ITEM){
            View view = inflater.inflate(R.layout.adapter_daily_big, viewGroup, false);
            View rootLayout = view.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
            rootLayoutParams.height = baseSize;
            rootLayout.setLayoutParams(rootLayoutParams);
            holder = new BigItemViewHolder(view);
        }else if(type == TYPE_HEADER){
            View view = inflater.inflate(R.layout.adapter_daily_header, viewGroup, false);
            holder = new HeaderViewHolder(view);
        }else if(type == TYPE_UPDATE){
            View view = inflater.inflate(R.layout.layout_daily_update, viewGroup, false);
            holder = new UpdateViewHolder(view);
        } else if(type == TYPE_ADS){
            // Layout params for showing ad
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    baseSize - DisplayUtils.dpToPx(context, 12f * 2));
            View view = inflater.inflate(R.layout.adapter_native_ads, viewGroup, false);
            view.findViewById(R.id.layout).setLayoutParams(params);

            holder = new AdsViewHolder(view);
        } else{
            View view = inflater.inflate(R.layout.adapter_daily_small, viewGroup, false);
            View rootLayout = view.findViewById(R.id.root_layout);
            // Example: a 1080px base at density 3 gives (1080 - 72) / 2 = 504px per small cell.
            ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
            // Half of the base size less 24dp
            rootLayoutParams.height = (baseSize - DisplayUtils.dpToPx(context, 12f * 2)) / 2;
            rootLayout.setLayoutParams(rootLayoutParams);
            holder = new SmallItemViewHolder(view);
        }
        return holder;
    }

    public interface OnItemClickListener{
        /**
         * position is the adapter position at tap time, so 1 is the large row; record may be null.
         */
        void onItemClick(int position, @NonNull ItemInfo info, Record record);
    }

    public class BigItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private TextView dayText;

        public BigItemViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.image);
            dayText = view.findViewById(R.id.tv_day);
        }
    }

    public class SmallItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private TextView dayText;
        private ImageView typeIcon;
        public SmallItemViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.image);
            dayText = view.findViewById(R.id.tv_day);
            typeIcon = view.findViewById(R.id.type);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView headerText;

        public HeaderViewHolder(View view){
            super(view);
            headerText = view.findViewById(R.id.tv_header);
        }
    }

    public class UpdateViewHolder extends RecyclerView.ViewHolder{

        private TextView monthText;
        private TextView dayText;

        public UpdateViewHolder(View view){
            super(view);
            monthText = view.findViewById(R.id.tv_month);
            dayText = view.findViewById(R.id.tv_day);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {

        private TemplateView templateView;
        private ImageView placeholder;

        AdsViewHolder(View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.ads_template);
            placeholder = itemView.findViewById(R.id.ad_placeholder);
        }
    }
}
