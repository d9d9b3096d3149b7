/*
 * Wraps the adapter passed to setAdapter in a WrapAdapter that puts the header views first, and a
 * DataObserver forwards the inner adapter's changes to that wrapper, shifted by the header count.
 * Click listeners are attached as inner rows are created and report inner positions. When
 * scrolling stops with the last row in view, onLoadMore is called once, and loadingMore blocks
 * further calls until loadMoreComplete.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views above the items of the adapter it is given, item click and long
 * click listeners, and a load-more callback when the list is scrolled to its end.
 * Positions passed to the listeners do not count the headers.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Header i has view type TYPE_HEADER_BASE + i.
     */
    private static final int TYPE_HEADER_BASE = 10002;

    /**
     * Shared by WrapAdapter and DataObserver: its size is the offset between wrapper and inner
     * positions, and index i gives header i's view type.
     */
    private final List<View> headerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    /**
     * Kept to unregister dataObserver when the adapter is replaced, and to check in
     * onScrollStateChanged whether the list has items of its own.
     */
    private Adapter innerAdapter;
    private final AdapterDataObserver dataObserver = new DataObserver();

    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore is called and cleared only by loadMoreComplete; while it is set, no
     * further load-more fires.
     */
    private boolean loadingMore = false;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemClickListener2 loadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Load-more callback; call loadMoreComplete once the next page is shown.
     */
    public interface OnItemClickListener2 {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnItemClickListener2 listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        // Turning this off stops later calls only; a load already running keeps loadingMore set
        // until loadMoreComplete.
        this.loadingMoreEnabled = enabled;
    }

    /**
     * Ends the running load-more, so the next scroll to the end may start another.
     */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * Headers stay above the items in the order they were added. May be called before or after
     * setAdapter.
     */
    public void addHeaderView(View view) {
        // A view inflated without a parent has no layout params; it spans the list's width.
        if (view.getLayoutParams() == null) {
            // LayoutParams here resolves to RecyclerView.LayoutParams, the type that item views
            // need.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            // Every inner position shifts by one, so the whole wrapper is redrawn.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            // Detaching the old adapter stops its later notifications from reaching the new
            // wrapper.
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        // A null adapter clears both adapters, and because the observer is already detached,
        // DataObserver never sees a null wrapAdapter.
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        // Changes the inner adapter announces are passed on, shifted past the headers.
        adapter.registerAdapterDataObserver(dataObserver);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling stops, so a single fling gives at most one call.
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadingMoreEnabled
                || loadingMore || wrapAdapter == null) {
            return;
        }
        // GridLayoutManager is a LinearLayoutManager and is therefore included; lists with other
        // layout managers never load more.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // For example, 2 headers and 10 items give 12 wrapper rows, so the check below fires once
        // row 11 is visible. The inner-count check keeps a list holding only headers from firing
        // on every idle.
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Only a list with items of its own loads more, and only when its last item is in view.
        if (innerAdapter.getItemCount() > 0 && lastVisible >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private static class HeaderViewHolder extends ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The adapter actually set on the RecyclerView: the headers first, then the inner adapter's
     * items. Item clicks are reported with the position in the inner adapter.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Inner adapters must not use view types in this range, or their rows would be built as
         * headers.
         */
        boolean isHeaderType(int viewType) {
            return viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                // Each header has its own view type, so a recycled holder always holds the same
                // header view.
                return TYPE_HEADER_BASE + position;
            }
            return adapter.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderType(viewType)) {
                // The stored header view itself becomes the row and is never inflated again.
                return new HeaderViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            final ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            // These listeners replace any click listeners that the inner adapter set on itemView
            // in its own onCreateViewHolder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the position stays right after inserts or removals.
                    // NO_POSITION means the row is being removed or its position is pending, and
                    // the click is dropped. For example, with one header, adapter position 3 is
                    // reported as 2.
                    int position = holder.getAdapterPosition();
                    if (itemClickListener != null && position != NO_POSITION) {
                        itemClickListener.onItemClick(v, position - headerViews.size());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (itemLongClickListener != null && position != NO_POSITION) {
                        return itemLongClickListener.onItemLongClick(v, position - headerViews.size());
                    }
                    // Without a listener the long press is not consumed.
                    return false;
                }
            });
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < headerViews.size()) {
                // Headers are fixed views, so there is nothing to bind.
                return;
            }
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position < headerViews.size()) {
                return;
            }
            // Passing the payloads on lets the inner adapter rebind only part of a row.
            adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + adapter.getItemCount();
        }
    }

    /**
     * Passes the inner adapter's notifications to the wrapper, with positions shifted past the
     * headers.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full change redraws the headers too, because the wrapper cannot tell which rows
            // changed.
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // For example, with 2 headers, inserting 3 inner items at 0 becomes an insert of 3 at
            // wrapper position 2.
            wrapAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
    }
}
