/*
 * Binds SendTransactionActivity's button, two labels and two inputs by id and sends back-button
 * clicks to back(). unbind() clears them all once and throws IllegalStateException if called
 * again.
 */
package me.velrenia.wankeyun.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.velrenia.wankeyun.R;

public class SendTransactionActivity_ViewBinding implements Unbinder {
    private SendTransactionActivity target;

    /**
     * Only the back view is kept: the send button is bound as a field, and its click listener is
     * set by the activity in onCreate, not here.
     */
    private View backView;

    @UiThread
    public SendTransactionActivity_ViewBinding(final SendTransactionActivity target, View
            source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field when the id is missing from
        // the layout or has another view type, so a layout mismatch fails while binding.
        target.btnSendTransaction = Utils.findRequiredViewAsType(source, R.id.btn_send_transaction,
                "field 'btnSendTransaction'", Button.class);
        target.tvBalanceValue = Utils.findRequiredViewAsType(source, R.id.tv_balance_value,
                "field 'tvBalanceValue'", TextView.class);
        target.tvFromLKAddress = Utils.findRequiredViewAsType(source, R.id
                .tv_from_account_address, "field 'tvFromLKAddress'", TextView.class);
        target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num,
                "field 'etNum'", EditText.class);
        target.etToAddress = Utils.findRequiredViewAsType(source, R.id.et_to_address,
                "field 'etToAddress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_back_btn,
                "method 'back'");
        backView = view;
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
        SendTransactionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSendTransaction = null;
        target.tvBalanceValue = null;
        target.tvFromLKAddress = null;
        target.etNum = null;
        target.etToAddress = null;

        // Only the back button's listener is removed here; the send button keeps the listener the
        // activity set.
        backView.setOnClickListener(null);
        backView = null;
    }
}
