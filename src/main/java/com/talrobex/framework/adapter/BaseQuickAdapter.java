/*
 * Base RecyclerView adapter that places an optional header row, the data rows and an optional
 * load-more footer in one position range. getItemCount and getItemViewType split adapter positions
 * into these three parts. onCreateViewHolder builds the header, the footer or an inflated row, and
 * onBindViewHolder either triggers the load-more request or calls convert with the data index.
 * Subclasses implement convert and may override getDefItemViewType and getLayoutId to vary
 * layouts.
 */
package com.talrobex.framework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：列表头、条目点击和加载更多。
 * convert 与点击回调里的 position 是 data 中的下标（不含列表头）。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * These view-type values are reserved for the header and the footer, so getDefItemViewType
     * must return other values or rows would be built as header or footer.
     */
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * 加载更多的状态：1 默认，2 加载中，3 失败，4 没有更多
     */
    public static class LoadMoreView {
        /**
         * The footer text index is status minus 1, so status must stay between 1 and 4.
         */
        public int status = 1;
    }

    public List<T> data;
    public int layoutResId;
    protected Context mContext;
    public RecyclerView recyclerView;
    public LinearLayout headerLayout;
    public OnItemClickListener onItemClickListener;
    public RequestLoadMoreListener requestLoadMoreListener;
    public boolean loadMoreEnable;
    public LoadMoreView loadMoreView = new LoadMoreView();

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        // A null list is replaced by an empty one, so data is never null; setNewData keeps the
        // same rule.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract void convert(K helper, T item, int position);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addHeaderView(View header) {
        // All headers share one vertical LinearLayout that counts as a single adapter item. Only
        // creating that layout inserts a position; later headers go inside the existing row and
        // leave the count unchanged.
        boolean added = headerLayout == null;
        if (added) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (added) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        // The header row counts only while the layout holds at least one child.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getLoadMoreViewCount() {
        // The footer needs a listener, loadMoreEnable set to true and at least one data row.
        return requestLoadMoreListener == null || !loadMoreEnable || data.isEmpty() ? 0 : 1;
    }

    public int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemCount() {
        // Example: one header, five rows and the footer give 7. Position 0 is the header,
        // positions 1 to 5 are data indexes 0 to 4, and position 6 is the footer, matching
        // getLoadMoreViewPosition.
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before the header count become HEADER_VIEW, positions past the data become
        // LOADING_VIEW, and the rest use the data index.
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        return index < data.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    public int getDefItemViewType(int position) {
        return 0;
    }

    @LayoutRes
    public int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            // A view can have only one parent, so the shared header layout is detached before a
            // new holder wraps it.
            if (headerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return (K) new BaseViewHolder(headerLayout);
        }
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            footer.setMinHeight((int) (48 * mContext.getResources().getDisplayMetrics().density));
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time, so inserts and removals made since binding are
            // reflected. A negative index, which includes a holder no longer in the adapter, is
            // ignored.
            int index = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && index >= 0) {
                onItemClickListener.onItemClick(this, v, index);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            // 露出加载更多时请求下一页
            if (loadMoreView.status == 1) {
                loadMoreView.status = 2;
                requestLoadMoreListener.onLoadMoreRequested();
            }
            String[] texts = mContext.getResources().getStringArray(R.array.framework_load_more_status);
            ((TextView) holder.itemView).setText(texts[loadMoreView.status - 1]);
            return;
        }
        int index = position - getHeaderLayoutCount();
        // convert receives the data index, not the adapter position.
        convert(holder, data.get(index), index);
    }
}
