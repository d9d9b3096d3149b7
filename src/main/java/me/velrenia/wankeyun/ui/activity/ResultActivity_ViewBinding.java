/*
 * Attaches ResultActivity to its views. The constructor fills container and titleTv from the
 * source view and sends back-button clicks to back() through a debouncing listener. unbind() must
 * be called once; it nulls both fields and removes the listener, and a repeat call throws
 * IllegalStateException.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class ResultActivity_ViewBinding implements Unbinder {
    private ResultActivity target;

    /**
     * Held only so unbind() can remove the click listener from the back button.
     */
    private View backView;

    @UiThread
    public ResultActivity_ViewBinding(final ResultActivity target, View source) {
        this.target = target;

        View view;
        target.container = Utils.findRequiredViewAsType(source, R.id.fragment_container,
                "field 'container'", FrameLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title,
                "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back_btn,
                "method 'back'");
        backView = view;
        // The debouncing listener drops clicks that arrive before the main thread has handled the
        // first one, so a fast double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.titleTv = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
