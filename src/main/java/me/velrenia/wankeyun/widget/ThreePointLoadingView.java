/*
 * Draws three dots and animates them in an endless one-second loop. The left dot follows a Bezier
 * hump up to the middle dot's place, then a dip down to the right dot's place. Meanwhile the other
 * two dots slide one spacing left along semicircles and the three alphas shift. layoutDots sets
 * all sizes from the measured size, so measuring must happen before drawing. The first draw while
 * visible starts the animator. Detaching cancels it and resets the dots, so a later visible draw
 * starts the loop again.
 */
package me.velrenia.wankeyun.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.util.DisplayUtil;

public class ThreePointLoadingView extends View {

    /**
     * Horizontal shift, from 0 to arcSpan, that is applied to the two dots drawn at the middle and
     * right positions.
     */
    private float offset = 0;
    /**
     * Resting alphas of the three dots. The animator moves each one toward the resting alpha of
     * the position its dot travels to.
     */
    private int alphaMiddle = 255;
    private int alphaFirst = 178;
    private int alphaLast = 102;

    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private float dotSize;
    private float dotRadius;
    private float groupWidth;
    private float startX;
    private float centerY;
    private float middleX;
    private float middleY;
    private float endX;
    private float endY;
    private float arcSpan;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    private float currentX;
    private float currentY;
    private ValueAnimator animator;
    private float arcHeight;


    public ThreePointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attributeSet){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if(null != attributeSet){
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ThreePointLoadingView);
            paint.setColor(ta.getColor(0, ContextCompat.getColor(context, R.color.app_main_color)));
            ta.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureDimension(widthMeasureSpec, DisplayUtil.dpToPx(getContext(), 180.0F)) + getPaddingLeft() + getPaddingRight();
        measuredHeight = measureDimension(heightMeasureSpec,  DisplayUtil.dpToPx(getContext(), 180.0F)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
        layoutDots();
    }


    private void layoutDots(){
        // Example for a measured width of 350 px: dotSize 10, dotRadius 3.5, groupWidth 41 and
        // arcSpan 17. That gives startX 158, middleX 175 and endX 192, so the dot centres are
        // exactly arcSpan apart.
        dotSize = measuredWidth * 1f / 35;
        dotRadius = measuredWidth * 1f / 100;
        groupWidth = dotRadius * 6 + dotSize * 2;
        arcSpan = dotSize + dotRadius * 2;
        startX = (measuredWidth - groupWidth)/2 + dotRadius;
        centerY = measuredHeight/2;
        currentX = startX;
        currentY = centerY;
        startPoint.set(startX, centerY);
        controlPoint.set(startX + arcSpan/2, centerY - arcSpan/2);
        endPoint.set(middleX, middleY);
        middleX = (measuredWidth - groupWidth)/2 + dotRadius * 3 + dotSize;
        middleY = measuredHeight/2;
        endX = (measuredWidth - groupWidth) / 2 + dotRadius * 5 + dotSize * 2;
        endY = measuredHeight/2;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Height of a semicircle of diameter arcSpan at a distance offset from its start. It is
        // zero at both ends and arcSpan/2 at the midpoint; with arcSpan 17 and offset 8.5 it is
        // 8.5.
        arcHeight = (float) Math.sqrt((arcSpan/2) * (arcSpan/2) - (arcSpan/2 - offset) * (arcSpan/2 - offset));
        paint.setAlpha(alphaFirst);
        canvas.drawCircle(middleX - offset, middleY + arcHeight, dotRadius, paint);
        paint.setAlpha(alphaLast);
        canvas.drawCircle(endX - offset, endY - arcHeight, dotRadius, paint);
        paint.setAlpha(alphaMiddle);
        canvas.drawCircle(currentX, currentY, dotRadius, paint);
        // Because the animator starts from onDraw, it only begins after the view has been measured
        // and drawn while visible.
        if(null == animator && getVisibility() == View.VISIBLE){
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator so that it no longer posts redraws for a detached view.
        stopAnimation();
    }

    private void stopAnimation(){
        if(null != animator && animator.isRunning()){
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            // cleared, so the next draw while visible starts the animation again
            animator = null;
            // Restores the first-frame values so the redraw shows the dots at rest.
            offset = 0;
            alphaMiddle = 255;
            alphaFirst = 178;
            alphaLast = 102;
            currentX = startX;
            currentY = centerY;
            postInvalidate();
        }
    }
    private void startAnimation(){
        if(null == animator || !animator.isRunning()){
            // The animated value is the offset itself. At the end of a cycle the sliding dots sit
            // one spacing to the left, and each repeat starts again from the resting layout.
            animator = ValueAnimator.ofFloat(0, arcSpan);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    float fraction = animation.getAnimatedFraction();
                    // Each alpha changes linearly with fraction. Adding 0.3 × 255 = 76.5 takes 178
                    // to 255 and 102 to about 178. Subtracting 0.6 × 255 takes the travelling dot
                    // from 255 to 102.
                    alphaFirst = (int) (178.5f + 255 * fraction * 0.3);
                    alphaLast = (int) (102f + 255 * fraction * 0.3);
                    alphaMiddle = (int) (255 - 255 * fraction * 0.6);
                    // The first half of a cycle maps fraction 0–0.5 onto t 0–1 for the hop from
                    // start to middle, with the control point arcSpan/2 above. With the numbers
                    // above, fraction 0.25 gives t 0.5, x 166.5 and y centerY − 4.25.
                    if(fraction < 0.5){
                        fraction *= 2;
                        startPoint.set(startX, centerY);
                        controlPoint.set(startX + arcSpan/2, centerY - arcSpan/2);
                        endPoint.set(middleX, middleY);
                        currentX = quadraticBezier(fraction, startPoint.x, controlPoint.x, endPoint.x);
                        currentY = quadraticBezier(fraction, startPoint.y, controlPoint.y, endPoint.y);
                    }else {
                        // The second half maps fraction 0.5–1 onto t 0–1 for the dip from middle
                        // to end, with the control point arcSpan/2 below.
                        fraction = (float)(fraction - 0.5) * 2;
                        startPoint.set(middleX, middleY);
                        controlPoint.set(middleX + arcSpan/ 2, middleY + arcSpan / 2);
                        endPoint.set(endX, endY);
                        currentX = quadraticBezier(fraction, startPoint.x, controlPoint.x, endPoint.x);
                        currentY = quadraticBezier(fraction, startPoint.y, controlPoint.y, endPoint.y);
                    }
                    postInvalidate();
                }
            });
            // An INFINITE repeat count means the loop only ends through stopAnimation, which runs
            // on detach.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000L);
            animator.start();
        }
    }

    /**
     * Quadratic Bezier for one coordinate: it equals a at t 0 and c at t 1, and is pulled toward b
     * in between.
     */
    private float quadraticBezier(float t, float a, float b, float c) {
        return (1 - t) * (1 - t) * a +
                2 * t * (1 - t) * b +
                t * t * c;
    }

    /**
     * EXACTLY keeps the given size, AT_MOST takes the smaller of the given size and minSize, and
     * UNSPECIFIED uses minSize. onMeasure passes 180 dp as minSize.
     */
    private int measureDimension(int measureSpec, int minSize){
        int mode = MeasureSpec.getMode(measureSpec);
        int baseSize = MeasureSpec.getSize(measureSpec);
        int result = baseSize;
        if(mode == MeasureSpec.EXACTLY){
            result = baseSize;
        }else if(mode == MeasureSpec.AT_MOST){
            result = Math.min(baseSize, minSize);
        }else if(mode == MeasureSpec.UNSPECIFIED){
            result = minSize;
        }
        return result;
    }

}
