/*
 * A ViewPager that can be locked against paging. It also swallows the IllegalArgumentException
 * that its touch interception may throw and treats that event as not intercepted.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获多点触碰异常移动拦截异常
 *
 */
public class HackyViewPager extends ViewPager {

    /**
     * While true, both touch methods return false, so the pager neither intercepts nor handles
     * drags.
     */
    private boolean locked = false;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
