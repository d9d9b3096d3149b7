/*
 * A ListView that takes the full height of its rows instead of scrolling, so it can sit inside
 * another scrolling container.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NestedListView extends ListView {
    public NestedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large size that still fits the size bits of a measure
        // spec. With AT_MOST, the list measures every row and takes as much height as they need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        heightMeasureSpec = expandSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
