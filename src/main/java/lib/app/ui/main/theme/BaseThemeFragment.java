/*
 * Lists the themes from the shared picture data vertically and leaves the click action to
 * subclasses. initView builds the RecyclerView and adapter. initData must run after it, because it
 * copies the themes into the fragment's own list and refreshes that adapter. Binding reads only
 * that list, so later changes to the picture data appear only after initData runs again.
 */
package lib.app.ui.main.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.core.color.R;
import com.elvador.base.BaseFragment;
import com.elvador.base.BasePresenter;
import com.elvador.bean.PictureData;
import com.elvador.bean.ThemeBean;
import com.elvador.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import app.AppState;

/**
 * Themes tab: one row per theme of the loaded picture data (cover, name, description). A tap hands
 * the theme to onThemeClick.
 */
public abstract class BaseThemeFragment extends BaseFragment<BasePresenter> {
    protected RecyclerView recyclerView;
    /**
     * Owned by the fragment and refilled in initData. The adapter indexes straight into it.
     */
    private final List<ThemeBean> themes = new ArrayList<>();
    private ThemeAdapter adapter;

    /**
     * Called with the bound theme when its row is tapped.
     */
    public abstract void onThemeClick(ThemeBean bean);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_layout;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_featured);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Nothing is shown until the picture data has been loaded.
        PictureData pictureData = AppState.getInstance().getPictureData();
        // Clearing first keeps a repeated call from adding duplicates. With no data or no Theme
        // list, the list stays empty and no rows show.
        themes.clear();
        if (pictureData != null && pictureData.Theme != null) {
            themes.addAll(pictureData.Theme);
        }
        adapter.notifyDataSetChanged();
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeHolder> {
        @NonNull
        @Override
        public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
            final ThemeBean theme = themes.get(position);
            // Glide is tied to the row view. into() replaces the earlier request on that
            // ImageView, so a recycled row never shows a late, stale cover.
            Glide.with(holder.itemView).load(NetworkUtils.buildUrl(theme.Cover)).placeholder(R.drawable.bg_placeholder_square).into(holder.cover);
            holder.title.setText(theme.getTranslateName(theme.Name));
            // getTranslateName needs a non-null text, and a theme may come without a description.
            holder.desc.setText(theme.Description == null ? "" : theme.getTranslateName(theme.Description));
            // The lambda captures the theme of this bind. Each rebind sets a new listener, so a
            // recycled row never reports an old theme.
            holder.itemView.setOnClickListener(v -> onThemeClick(theme));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }

    private static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView desc;

        ThemeHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.feature_cover);
            title = itemView.findViewById(R.id.feature_title);
            desc = itemView.findViewById(R.id.feature_desc);
        }
    }
}
