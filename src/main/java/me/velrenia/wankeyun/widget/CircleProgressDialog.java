/*
 * A modal dialog that plays a frame animation taken from the image in its layout. onCreate
 * inflates the layout and blocks cancelling, show starts the animation once the dialog exists, and
 * dismiss stops it.
 */
package me.velrenia.wankeyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.velrenia.wankeyun.R;

/**
 * Desc  圆形进度条
 */

public class CircleProgressDialog extends Dialog {

    private AnimationDrawable frameAnimation;

    public CircleProgressDialog(Context context) {
        this(context, R.style.CircleProgressDialog);
    }

    public CircleProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(getContext());

        // Neither the back key nor a tap outside closes the dialog, so callers must call dismiss
        // themselves.
        setCancelable(false);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_circle_progress, null);
        ImageView ivLogo = contentView.findViewById(R.id.iv_progress_logo);
        // The cast needs the image's source drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        frameAnimation = (AnimationDrawable) ivLogo.getDrawable();
        ivLogo.setBackgroundResource(R.drawable.bg_loading_dialog);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {
        // On first use super.show creates the dialog and runs onCreate, so frameAnimation is
        // already set when the check below runs.
        super.show();
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }
}
