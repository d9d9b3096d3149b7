/*
 * Wraps a bottom sheet that offers export, rename and delete actions and passes the chosen one to
 * a listener. Each show inflates a fresh layout, sets it as the sheet content and binds its three
 * text views to this object's onClick. A click calls the matching listener method and then
 * dismisses the sheet. With no listener set, a click does nothing and the sheet stays open.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.velrenia.wankeyun.R;

public class LinkTokenControlDialog implements View.OnClickListener {
    private Context context;

    private BottomSheetDialog dialog;
    private OnTokenControlListener listener;

    public LinkTokenControlDialog(Context context) {
        this.context = context;
        // A single BottomSheetDialog is created here and reused by every show call.
        dialog = new BottomSheetDialog(this.context);
    }

    private void bindViews(View view) {
        TextView tv_export = view.findViewById(R.id.tv_export);
        TextView tv_rename = view.findViewById(R.id.tv_rename);
        TextView tv_del = view.findViewById(R.id.tv_del);
        tv_export.setOnClickListener(this);
        tv_rename.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }

    private View inflateView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_link_token_control, null);
    }


    public void setTokenControlListener(OnTokenControlListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The content is inflated and bound again on each show and replaces what the sheet held
        // before.
        View view = inflateView();
        dialog.setContentView(view);
        bindViews(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (null == listener) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_export:
                listener.onExport();
                break;
            case R.id.tv_rename:
                listener.onRename();
                break;
            case R.id.tv_del:
                listener.onDelete();
                break;
            default:
                break;
        }
        // This runs after the switch, so the sheet also closes for an id that matches none of the
        // cases.
        dialog.dismiss();
    }

    public interface OnTokenControlListener {
        void onExport();

        void onRename();

        void onDelete();
    }
}
