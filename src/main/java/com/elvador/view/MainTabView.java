package com.elvador.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.artwork.adapter.HalfWidthItemAdapter;

import com.elvador.bean.ItemInfo;

import java.util.List;

/**
 * One page of the home screen: the pictures of a category in a two-column grid.
 */
public class MainTabView extends FrameLayout {
    private RecyclerView recyclerView;
    private HalfWidthItemAdapter adapter;
    private OnTabListener tabListener;

    public interface OnTabListener {
        void onItemClick(int position, @NonNull ItemInfo itemInfo);

        void onScroll(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onScrollStopped();
    }

    public MainTabView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new HalfWidthItemAdapter(context);
        adapter.setOnItemClickListener(new HalfWidthItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull ItemInfo itemInfo) {
                if (tabListener != null) {
                    tabListener.onItemClick(position, itemInfo);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (tabListener != null) {
                    tabListener.onScroll(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && tabListener != null) {
                    tabListener.onScrollStopped();
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Keeps the given list, like the adapter does.
     */
    public void setData(List<ItemInfo> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnTabListener(OnTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Rebinds the item at position, e.g. after its picture was coloured.
     */
    public void update(int position) {
        adapter.refreshItem(position);
    }

    /**
     * Rebinds every item.
     */
    public void reset() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Back to the top of the grid.
     */
    public void reload() {
        recyclerView.scrollToPosition(0);
    }
}
