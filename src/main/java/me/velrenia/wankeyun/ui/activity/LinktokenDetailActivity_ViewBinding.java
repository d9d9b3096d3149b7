/*
 * Connects a LinktokenDetailActivity to its view tree. The constructor looks up the refresh
 * layout, the list and the title by id and stores them in the activity's fields. It also sends
 * clicks on the back and more buttons to the activity's back() and more(). unbind() reverses this
 * once, clearing the fields and both click listeners; calling it a second time throws.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

/**
 * 详情
 */
public class LinktokenDetailActivity_ViewBinding implements Unbinder {
    private LinktokenDetailActivity target;

    /**
     * The two clicked views are kept only so unbind() can detach their listeners; the activity has
     * no field for them.
     */
    private View backView;
    private View moreView;

    @UiThread
    public LinktokenDetailActivity_ViewBinding(final LinktokenDetailActivity target, View
            source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field if the id is missing
        // or has another view type, so a layout without one of these views fails here instead of
        // later.
        target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                "field 'swipeRefreshView'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'recyclerView'", LoadMoreRecyclerView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_btn, "method 'more'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.more();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LinktokenDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshView = null;
        target.recyclerView = null;
        target.titleTV = null;

        backView.setOnClickListener(null);
        backView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
