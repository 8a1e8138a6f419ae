/*
 * Keeps the bar in step with the game. keys gives the order of the swatches, groups maps each key
 * to its pieces, and filledIds is read live to tell whether a group is done. A tap or selectGroup
 * notifies the listener of a selection. Binding the selected swatch of a complete group reports a
 * switch once, guarded by switchingKey. The activity then calls updateGroup, which removes the key
 * and moves the selection on.
 */
package com.elvador.svg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvador.utils.ColorUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Colour bar of the numbered game: one round swatch per unfinished colour group, showing the
 * group's number. The selected swatch carries a ring. When the selected group becomes fully
 * filled it reports a switch; updateGroup then drops it and selects the next unfinished group.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    /**
     * True while a finished group waits for updateGroup; the activity ignores bucket and bar
     * refreshes meanwhile.
     */
    public boolean animating = false;
    /**
     * Bar order. The list passed to setData is held, not copied, so updateGroup also removes keys
     * from the caller's list.
     */
    private ArrayList<String> keys = new ArrayList<>();
    /**
     * Keyed like keys; looked up by key both for the swatch number and for the finished check.
     */
    private LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> groups = new LinkedHashMap<>();
    /**
     * The activity's own list of filled ids, read live.
     */
    private ArrayList<String> filledIds = new ArrayList<>();
    /**
     * -1 means no selection; otherwise it is an index into keys, not a group number.
     */
    private int selectedPosition = -1;
    /**
     * Key of the finished group whose switch was reported, so a rebind does not report it again.
     */
    private String switchingKey;
    private PositionChangedListener listener;

    public interface PositionChangedListener {
        void onGroupSelected(int index, String key);

        void onGroupSwitch(int index, String key);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Nothing else is reset: selectedPosition and switchingKey keep their values across new data.
     */
    public void setData(ArrayList<String> keys, LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> groups) {
        this.keys = keys;
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setFilled(ArrayList<String> filledIds) {
        this.filledIds = filledIds;
    }

    public void setPositionChangedListener(PositionChangedListener listener) {
        this.listener = listener;
    }

    public boolean containsPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Marks the group at position as selected and reports it. Positions outside the bar are
     * ignored.
     */
    public void selectGroup(int position) {
        if (!containsPosition(position)) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // The old and new swatches are both rebound so the ring moves. Selecting the same position
        // again rebinds it once and still reports it.
        if (old != position && containsPosition(old)) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onGroupSelected(position, keys.get(position));
        }
    }

    /**
     * Drops the finished group and selects the first unfinished one from the same place on,
     * wrapping to the start. Nothing is selected when no group is left.
     */
    public void updateGroup(int index, String key) {
        int position = keys.indexOf(key);
        if (position < 0) {
            return;
        }
        // Removing shifts later keys down by one, so position now names the group that followed
        // the finished one.
        keys.remove(position);
        notifyItemRemoved(position);
        switchingKey = null;
        selectedPosition = -1;
        DebugLog.logInfo("GroupAdapter", "group finished: " + index + " key: " + key);

        for (int i = 0; i < keys.size(); i++) {
            // Example: keys A,B,C with B finished at position 1 leave A,C; the loop tries position
            // 1 (C), then 0 (A). With no keys left the loop never runs, so the modulo never
            // divides by zero.
            int next = (position + i) % keys.size();
            if (!isFinished(keys.get(next))) {
                selectGroup(next);
                return;
            }
        }
    }

    private boolean isFinished(String key) {
        // A group with no pieces, or one missing from groups, has size 0 and counts as finished.
        return getFilledCount(key) >= getGroupSize(key);
    }

    private int getGroupSize(String key) {
        List<PathItem> group = groups.get(key);
        return group == null ? 0 : group.size();
    }

    private int getFilledCount(String key) {
        List<PathItem> group = groups.get(key);
        int count = 0;
        if (group != null) {
            for (PathItem item : group) {
                // A linear search of the filled list for each piece, so the cost grows with group
                // size times filled count.
                if (filledIds.contains(item.getId())) {
                    count++;
                }
            }
        }
        return count;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int size = DisplayUtils.dpToPx(context, 48);
        int margin = DisplayUtils.dpToPx(context, 4);

        FrameLayout itemView = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size + margin * 2, size + margin * 2);
        itemView.setLayoutParams(params);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        itemView.addView(textView, textParams);
        return new GroupViewHolder(itemView, textView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        final String key = keys.get(position);
        Context context = holder.itemView.getContext();
        // The key is the colour as decimal ARGB text, parsed here into the swatch colour.
        int color = Integer.valueOf(key);
        boolean selected = position == selectedPosition;

        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        // The selected swatch gets a ring that stands out from its own colour; a light swatch also
        // gets a thin grey edge so it shows on a white bar.
        if (selected) {
            swatch.setStroke(DisplayUtils.dpToPx(context, 3), ColorUtils.isDark(color) ? Color.LTGRAY : Color.DKGRAY);
        } else if (!ColorUtils.isDark(color)) {
            swatch.setStroke(DisplayUtils.dpToPx(context, 1), Color.LTGRAY);
        }
        holder.textView.setBackground(swatch);

        List<PathItem> group = groups.get(key);
        // The group's own number, not the position: finished groups have left the bar.
        holder.textView.setText(group == null || group.isEmpty() ? "" : String.valueOf(group.get(0).getNumber()));
        holder.textView.setTextColor(ColorUtils.isDark(color) ? Color.WHITE : Color.BLACK);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since the holder may have been rebound to
                // another place after removals.
                int current = holder.getAdapterPosition();
                // Taps are ignored while a finished group waits for updateGroup, so the selection
                // cannot move in the middle of a switch.
                if (current != RecyclerView.NO_POSITION && !animating) {
                    selectGroup(current);
                }
            }
        });

        // The selected group has just been filled completely: report it once.
        if (selected && !key.equals(switchingKey) && getGroupSize(key) > 0 && isFinished(key)) {
            // Recorded before the listener runs, so a rebind triggered from inside the callback
            // does not report again.
            switchingKey = key;
            if (listener != null) {
                listener.onGroupSwitch(position, key);
            }
        }
    }

    @Override
    public int getItemCount() {
        // keys is null only if setData was given null; the bar is then empty.
        return keys == null ? 0 : keys.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        GroupViewHolder(@NonNull View itemView, TextView textView) {
            super(itemView);
            this.textView = textView;
        }
    }
}
