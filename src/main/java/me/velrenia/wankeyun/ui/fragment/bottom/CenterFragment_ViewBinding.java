/*
 * Connects CenterFragment's annotated fields and click methods to the inflated views, in the style
 * of Butter Knife's binding classes. The constructor looks up each required view in source, stores
 * it in the fragment's field, and routes clicks on the menu icon and the FAB to moreMenu and fab
 * through debouncing listeners. unbind clears those fields and listeners and works only once; a
 * second call throws.
 */
package me.velrenia.wankeyun.ui.fragment.bottom;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

public class CenterFragment_ViewBinding implements Unbinder {
    private CenterFragment target;

    private View rightTopView;
    private View fabView;

    /**
     * Required lookups fail at bind time if the layout lacks an id; the string names the field or
     * method in that error.
     */
    public CenterFragment_ViewBinding(final CenterFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", LoadMoreRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_more_menu, "field 'rightTopIV' and method 'moreMenu'");
        target.rightTopIV = Utils.castView(view, R.id.iv_more_menu, "field 'rightTopIV'", ImageView.class);
        // The raw views are kept so unbind can detach their click listeners after the fragment
        // fields are cleared.
        rightTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fab'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fab();
            }
        });
    }

    /**
     * target is cleared first, so any later call sees null and throws instead of unbinding twice.
     */
    @Override
    public void unbind() {
        CenterFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.rightTopIV = null;
        target.fab = null;

        rightTopView.setOnClickListener(null);
        rightTopView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
