/*
 * Shows one tab per palette in a RecyclerView: a chip filled with the palette's bgColor and a name
 * label that is visible only on the selected tab. Taps go to OnPaletteClickListener with the
 * position captured at bind time. The adapter never changes its own selection, so the caller
 * updates it through setSelectedPosition.
 */
package com.alrenor.origincolor.ui.game.custom.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.art.R;
import com.alrenor.origincolor.ui.game.custom.bean.ColorPaletteBean;

import java.util.ArrayList;
import java.util.List;

public class PaletteTabAdapter extends RecyclerView.Adapter<PaletteTabAdapter.PaletteViewHolder> {
    private List<ColorPaletteBean.PalettesBean> palettes = new ArrayList<>();
    public OnPaletteClickListener listener;
    /**
     * Index of the tab whose name label is visible. It starts at 0.
     */
    private int selectedPosition = 0;

    public interface OnPaletteClickListener {
        void onItemClick(View view, int position);
    }

    public PaletteTabAdapter(List<ColorPaletteBean.PalettesBean> palettes) {
        this.palettes = palettes;
    }

    @NonNull
    @Override
    public PaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_pan, parent, false);
        return new PaletteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaletteViewHolder holder, int position) {
        ColorPaletteBean.PalettesBean palette = palettes.get(position);

        holder.nameView.setText(palette.name);

        // Only the selected tab shows its name. A change of selectedPosition appears only after
        // that row is bound again.
        holder.nameView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.colorView.setBackgroundColor(Color.rgb(palette.bgColor.r, palette.bgColor.g, palette.bgColor.b));

        // The lambda keeps the position from this bind, so it stays correct only while items do
        // not move without a rebind.
        holder.itemView.setOnClickListener(v -> {
            dispatchClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }

    private void dispatchClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    public void setSelectedPosition(int pos) {
        // Does not notify the adapter, so visible rows keep the old label until the caller
        // requests a rebind, for example with notifyDataSetChanged.
        selectedPosition = pos;
    }

    public void setOnItemClickListener(OnPaletteClickListener listener) {
        this.listener = listener;
    }

    class PaletteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView colorView;

        PaletteViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_color);
            nameView = itemView.findViewById(R.id.tv_color);
        }
    }
}
