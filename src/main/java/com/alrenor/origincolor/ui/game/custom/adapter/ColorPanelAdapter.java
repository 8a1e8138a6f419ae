/*
 * Feeds a RecyclerView twelve fixed texture swatches, each a drawable paired by index with a
 * display name in a parallel list. Binding shows every icon but shows the name only on the row
 * equal to selectedIndex. A tap forwards the row's position to the ItemClickListener, if one is
 * set. The adapter never moves the selection itself; the caller sets it through
 * setSelectedPosition.
 */
package com.alrenor.origincolor.ui.game.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.art.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPanelAdapter extends RecyclerView.Adapter<ColorPanelAdapter.ColorViewHolder> {
    public interface ItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Parallel to names: index i of both lists is one swatch, and getItemCount counts this list,
     * so both lists need the same length.
     */
    private List<Integer> imageResIds=new ArrayList<>();
    private List<String> names=new ArrayList<>();
    public ItemClickListener listener;
    /**
     * Row whose label is visible; starts on the first swatch.
     */
    private int selectedIndex=0;
    public ColorPanelAdapter() {
        imageResIds.clear();
        imageResIds.add(R.drawable.glitter_l_1_small);
        imageResIds.add(R.drawable.glitter_s_1_small);
        imageResIds.add(R.drawable.marble1_small);
        imageResIds.add(R.drawable.rainbow1_small);
        imageResIds.add(R.drawable.geometric);
        imageResIds.add(R.drawable.sparkling);
        imageResIds.add(R.drawable.comic);
        imageResIds.add(R.drawable.dream);
        imageResIds.add(R.drawable.pattern);
        imageResIds.add(R.drawable.colorful_1);
        imageResIds.add(R.drawable.mix_1);
        imageResIds.add(R.drawable.spot_1);
        names.clear();
        names.add("Glitter-L");
        names.add("Glitter-S");
        names.add("Marble");
        names.add("Rainbow");
        names.add("Geometric");
        names.add("Sparkling");
        names.add("Comic");
        names.add("Dream");
        names.add("Pattern");
        names.add("Colorful");
        names.add("Mix");
        names.add("Spot");
    }
    /**
     * A tap with no listener set does nothing.
     */
    private void dispatchClick(int index,View view){
        if (listener!=null){
            listener.onItemClick(view,index);
        }
    }
    class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        ColorViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_color);
            label = v.findViewById(R.id.tv_color);
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {

        holder.label.setText(names.get(position));
        // With selectedIndex 3, row 3 shows its name and every other row hides its label with
        // GONE, so unselected rows take no space for it.
        holder.label.setVisibility(position==selectedIndex?View.VISIBLE:View.GONE);
        holder.icon.setImageResource(imageResIds.get(position));
        holder.itemView.setOnClickListener(v -> dispatchClick(position,v));

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_color_pan, parent, false);
        return new ColorViewHolder(view);
    }
    /**
     * Stores the index only; rows already on screen keep their label until rebound, for example by
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position){
        this.selectedIndex=position;
    }

    @Override
    public int getItemCount() {
        return imageResIds.size();
    }
    public void setOnItemClickListener(ItemClickListener listener){
        this.listener=listener;
    }
}
