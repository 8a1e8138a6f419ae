/*
 * Gallery screen that shows the user's started and finished pictures in a two-column grid, or an
 * empty view when there are none. Resuming the fragment, or becoming visible with nothing loaded,
 * asks the presenter to load. The presenter calls back showArts, which refills the list shared
 * with the adapter. Tapping a cell opens an action dialog for restart, continue, share or delete,
 * and subclasses supply applyArt, openSettings and shareArt. The clickLocked flag lets only one
 * dialog open at a time.
 */
package app.art.gallery;

import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvador.base.BaseFragment;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.view.CommonDialog;
import com.core.color.R;

import app.AppState;
import app.art.gallery.adapter.ArtAdapter;
import app.dorrofen.dialog.DorroFenDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseArtFragment<T extends ArtPresenter> extends BaseFragment<T> implements ArtListView {
    private TextView emptyView;
    private ImageView settingButton;

    protected RecyclerView artList;

    /**
     * The adapter is given this same list instance, so showArts changes it in place rather than
     * replacing it.
     */
    protected List<Pair<ItemInfo, Record>> artItems = new ArrayList<>();
    private ArtAdapter adapter;
    /**
     * Set when an action dialog opens, and cleared when it is dismissed or when the fragment's
     * visibility hint changes.
     */
    protected boolean clickLocked = false;


    private void onSettingClick(View view) {
        openSettings();
    }

    @Override
    public void initPresenter() {
        // Always creates a plain ArtPresenter and casts it to T.
        presenter = (T) new ArtPresenter(this);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void showArts(List<Pair<ItemInfo, Record>> items) {
        // Clearing first means a null or empty result drops every item shown before and switches
        // to the empty view.
        artItems.clear();
        if (items != null && items.size() > 0) {
            artItems.addAll(items);
            artList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter.setRecords(artItems);
            adapter.notifyDataSetChanged();
        } else {
            artList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_art_layout;
    }

    @Override
    protected void initViews(View view) {
        artList = view.findViewById(R.id.recycleView);
        emptyView = view.findViewById(R.id.empty);

        settingButton = view.findViewById(R.id.iv_setting);
        settingButton.setOnClickListener(this::onSettingClick);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        artList.setLayoutManager(manager);

        adapter = new ArtAdapter(getActivity());
        adapter.setRecords(artItems);

        int smallSpace = DisplayUtils.dpToPx(getContext(), 8.0F);
        int bigSpace = DisplayUtils.dpToPx(getContext(), 16.0F);
        artList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Outer edges get the full spacing, the gap between the two columns half of it per side
                boolean isLeft = parent.getChildAdapterPosition(view) % 2 == 0;
                // With 8 dp spacing, position 0 gets 8 left and 4 right and position 1 gets 4 left
                // and 8 right, so the two halves meet as an 8 dp gap. Each row gets 8 dp top and
                // bottom, which adds up to 16 dp between rows.
                outRect.left = isLeft ? smallSpace : smallSpace / 2;
                outRect.right = isLeft ? smallSpace / 2 : smallSpace;
                outRect.top = bigSpace / 2;
                outRect.bottom = bigSpace / 2;
            }
        });
        artList.setAdapter(adapter);

        adapter.setOnItemClickListener(new ArtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemInfo info, Record record) {
                openArtDialog(info, record);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid reflects the record store each time the fragment
        // returns to the foreground.
        presenter.loadArt();
    }

    protected void openArtDialog(ItemInfo info, Record record) {
        // A second tap while a dialog is open is ignored until onDismiss clears the flag.
        if (clickLocked) {
            return;
        }
        clickLocked = true;

        // A game mode of "complete", compared ignoring case, marks a finished picture.
        boolean isComplete = "complete".equalsIgnoreCase(record.getGameMode());

        DorroFenDialog artDialog = new DorroFenDialog(getContext(), isComplete, info.isOwnMode, record.getImgPath(), new DorroFenDialog.ActionListener() {
            @Override
            public void onRestart() {
                // Restart resets the record first, then opens the picture the same way continue
                // does.
                presenter.resetProgress(info, record);

                // applyArt runs in both branches. The reward flag is set only when ads are neither
                // supported nor removable.
                if (!AppState.getInstance().isAdsSupported() &&
                        !AppState.getInstance().isAdsRemovable()) {
                    applyArt(info);
                    AppState.getInstance().setRewardGranted(true);
                } else {
                    applyArt(info);
                }
            }

            @Override
            public void onShare() {
                shareArt(info);
            }

            @Override
            public void onContinue() {
                if (!AppState.getInstance().isAdsSupported() &&
                        !AppState.getInstance().isAdsRemovable()) {
                    applyArt(info);
                    AppState.getInstance().setRewardGranted(true);
                } else {
                    applyArt(info);
                }
            }

            @Override
            public void delete() {
                showDeleteDialog(info, record);
            }

            @Override
            public void onDismiss() {
                clickLocked = false;
            }
        });
        artDialog.show();
    }

    /**
     * Asks for confirmation before deleting. On confirm it deletes the record, removes the uuid
     * from the unlocked set, rebuilds the unlocked set from the saved JSON and reloads the list.
     * Cancel only closes the dialog.
     */
    protected void showDeleteDialog(ItemInfo info, Record record) {
        View deleteView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_art_delete, null);
        ImageView imagePic = deleteView.findViewById(R.id.image);
        View imageCancel = deleteView.findViewById(R.id.cancel);
        View imageDelete = deleteView.findViewById(R.id.delete);

        ConnectionUtils.loadImagePath(record.getImgPath(), imagePic);

        CommonDialog deleteDialog = new CommonDialog(getContext());
        deleteDialog.setContentView(deleteView);
        deleteDialog.show();

        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

                GreenDaoManager.getInstance().delete(record);
                AppState.getInstance().removeUnlocked(info.Uuid);

                // If the saved unlock info lists this uuid, this call adds it back to the unlocked
                // set.
                presenter.restoreUnlockedPics();

                // reload art list
                presenter.loadArt();
            }
        });
    }

    public abstract void applyArt(ItemInfo info);

    public abstract void openSettings();

    public abstract void shareArt(ItemInfo info);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        clickLocked = false;
        if (isVisibleToUser && presenter != null) {
            if (artItems == null || artItems.size() == 0) {
                presenter.loadArt();
            }
        }
    }
}
