/*
 * Stand-in for com.pixelcan:inkpageindicator's InkPageIndicator, which no registry serves. Only
 * what the app calls: a view under a ViewPager that shows a dot per page of the pager it is given,
 * the current page's dot filled and the others as rings, redrawn as the pages change.
 */
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's indicator, this one ignores its layout attributes, drawing fixed 8dp dots
 * in one colour, and skips the ink animation while a page scrolls.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int DOT_DP = 8;
    private static final int GAP_DP = 8;

    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        filled.setColor(0xFF1B7F5B);
        ring.setColor(0xFF1B7F5B);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(density);
    }

    /** Shows the pages of the pager, which holds its adapter already, and follows its page changes. */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    /** The number of dots: the pager's page count. */
    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** The page whose dot is filled. */
    private int getCurrentPage() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) (density * (count * DOT_DP + Math.max(0, count - 1) * GAP_DP)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (density * DOT_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float radius = density * DOT_DP / 2;
        float step = density * (DOT_DP + GAP_DP);
        float start = (getWidth() - (count * step - density * GAP_DP)) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, y, i == getCurrentPage() ? radius : radius - density / 2,
                    i == getCurrentPage() ? filled : ring);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
