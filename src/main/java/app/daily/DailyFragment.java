/*
 * Shows the daily items as a two-column grid with full-width rows, and opens an item when it is
 * tapped. Subclasses supply the tap handler through createHelper. initView wires the adapter,
 * layout manager, spacing and taps, then asks the presenter to load; the presenter answers through
 * showDailyData. Taps must pass a position check, a debounce and a network check before they reach
 * the helper. The list is redrawn when the fragment becomes visible, or when it resumes while
 * visible.
 */
package app.daily;

import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvador.base.BaseFragment;
import com.elvador.bean.DailySortItem;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.ItemClickHelper;
import com.elvador.utils.NetworkUtils;
import com.elvador.utils.ToastUtils;
import com.core.color.R;

import app.daily.adapter.DailyAdapter;

import java.util.List;

public abstract class DailyFragment extends BaseFragment<DailyPresenter> implements DailyView{

    protected RecyclerView recyclerView;
    private DailyAdapter adapter;
    private ItemClickHelper itemOpener;
    /**
     * Redraws every row without changing the list, so badges and covers are read again from
     * current app state and stored records.
     */
    private void refresh(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initPresenter() {
        presenter = new DailyPresenter(this);
    }

    @Override
    public void showDailyData(List<DailySortItem> items) {
        // A null or empty result keeps the adapter's previous items; with no items at all the
        // adapter still shows its today row.
        if (items != null && items.size() > 0){
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_daily;
    }

    /**
     * initView calls this first, and the returned helper receives every tap that passes the checks
     * below.
     */
    public abstract ItemClickHelper createHelper();

    @Override
    protected void initView() {
        itemOpener = createHelper();
        adapter = new DailyAdapter(getContext());
        adapter.setOnItemClickListener(new DailyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull ItemInfo info,  @Nullable Record record) {
                if(position < 0){
                    return;
                }
                if (info == null){
                    return;
                }
                // Adapter position 1 is the full-width newest item, which always opens as free.
                // The value is written onto the ItemInfo object itself, before the debounce and
                // network checks, so even a rejected tap marks it.
                if (position == 1) {
                    info.Unlock_type_android = "free";
                }
                
                long curTime = System.currentTimeMillis();
                // Avoid clicking too often
                if (curTime - lastClickTime < ItemClickHelper.clickInterval)
                    return;
                lastClickTime = curTime;
                // lastClickTime is already updated here, so after an offline tap and its toast, a
                // repeat tap within the interval is ignored silently.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showAppToast(getString(R.string.CheckNetwork), Toast.LENGTH_SHORT);
                    return;
                }
                itemOpener.onItemReady(info, record);
            }
        });

        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        // Outer column edges get the full 8dp and inner edges half, so the two halves make an 8dp
        // gap between columns; at density 2 a left cell gets 16px left and 8px right, a right cell
        // the reverse.
        final int leftRight = DisplayUtils.dpToPx(getContext(), 8);
        final int pad = DisplayUtils.dpToPx(getContext(), 8);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                
                int itemPosition = parent.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(itemPosition);
                // Only small grid cells get spacing; every other row keeps the zero offsets set by
                // the base call.
                if(type == DailyAdapter.TYPE_SMALL_ITEM){
                    int gridIndex = itemPosition - adapter.getTitleCountBefore(itemPosition);
                    boolean isLeft = gridIndex % 2 == 0;
                    outRect.left = isLeft ? leftRight : leftRight / 2;
                    outRect.right = isLeft ? leftRight / 2 : leftRight;
                    outRect.top = pad / 2;
                    outRect.bottom = pad / 2;
                }
            }
        });
        
        // Runs last because the presenter calls showDailyData, which needs the adapter created
        // above.
        presenter.loadDailyData();
    }

    @Override
    protected void bindViews(View view) {
        // initView uses recyclerView, so this must run before it.
        recyclerView = view.findViewById(R.id.recycleView);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(this.getUserVisibleHint()){
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView has created the adapter.
        if(isVisibleToUser && adapter != null){
            refresh();
        }
    }

    /**
     * Time in milliseconds of the last tap that got past the debounce check.
     */
    private long lastClickTime = 0;
}
