/*
 * A ScrollView that passes every scroll position change to one optional listener, together with
 * itself and the old and new offsets.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GradationScrollView extends ScrollView {
    /**
     * Only one listener is held: setting another replaces it, and null turns forwarding off.
     */
    private OnScrollChangedListener listener = null;

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 回调监听接口
     */
    public interface OnScrollChangedListener {
        /**
         * x and y are the new scroll offsets in pixels; oldX and oldY are the offsets before the
         * change.
         */
        void onScrollChanged(GradationScrollView scrollView, int x, int y,
                              int oldX, int oldY);
    }

    /**
     * 设置滚动接口
     *
     * @param listener
     */
    public void setScrollViewListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 重写onScrollChanged，监听当前ScrollView滑动的坐标
     */
    @Override
    protected void onScrollChanged(int x, int y,
                                   int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
