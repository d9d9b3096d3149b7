/*
 * Wires SettingActivity's back button to goBack() through a debouncing listener. unbind() clears
 * the stored activity reference and the listener once, and a second call throws
 * IllegalStateException.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View backView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back_btn, "method 'goBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // There are no view fields to clear on the activity, so dropping the reference is all that
        // happens before the listener is detached.
        target = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
