/*
 * Fills PullToRefreshBase with a ListView and tells it when the list is at its top, so a pull can
 * start. setAdapter and setOnItemClickListener pass straight to the inner list. The inner list
 * places an empty view that has no parent into the outer layout before the list's own empty-view
 * handling takes over.
 */
package com.fenvirex.PullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvirex.PullView.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新的ListView。头部在列表之外，所以点击的position就是适配器里的位置。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The same attrs reach the inner list, so the list attributes set in XML apply to it.
        ListView listView = new InternalListView(context, attrs);
        // 布局里的id留给外层，内部列表用android.R.id.list
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // No rows are shown, whether the list is empty or has no adapter, so a pull may always
        // start.
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // The first adapter row must be the first shown, and its top must not be above the top
        // padding. With padding 0, a first row at top -5 is scrolled and refuses the pull.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** 内部列表：空视图不在布局里时先加到外层，再交给ListView显示/隐藏 */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Only a view without a parent is added; it joins the outer layout after the list with
            // weight 1, sharing the leftover space with it.
            if (emptyView.getParent() == null) {
                PullToRefreshListView.this.addView(emptyView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            // The ListView's standard empty handling then switches between the list and this view.
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Calls ListView's own setEmptyView, skipping the override above, so the view is used
            // where it already sits.
            super.setEmptyView(emptyView);
        }
    }
}
