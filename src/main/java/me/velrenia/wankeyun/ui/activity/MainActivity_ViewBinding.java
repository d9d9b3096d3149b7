/*
 * Binds MainActivity's radio group from its view tree and clears it on unbind(). The lookup throws
 * if main_radio_group is missing, and a second unbind() throws IllegalStateException.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;


    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.main_radio_group,
                "field 'radioGroup'", RadioGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the field is cleared; the checked-change listener the activity set stays on the
        // view.
        target.radioGroup = null;

    }
}
