/*
 * Relative layout that is forced to a square whose side is the width the parent allows, whatever
 * height the parent asks for.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Desc  正方形布局
 */
public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is resolved from the parent's spec, with zero as the fallback. The height is
        // set here only so that getMeasuredWidth below returns a value.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), MeasureSpec.EXACTLY);
        // The height spec reuses the measured width, so a 300 px wide spec gives a 300 by 300
        // layout and its children are measured in that square.
        int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
    }
}
