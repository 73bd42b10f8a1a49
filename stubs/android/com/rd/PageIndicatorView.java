// Stand-in for PageIndicatorView (the library is not served): one dot per page of a ViewPager, the current page's
// dot in the selected colour. Radius and spacing are given in dp.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.DKGRAY;
    private int unselectedColor = Color.LTGRAY;
    private int radiusDp = 4;
    private int paddingDp = 6;
    private int count;
    private int selected;
    private ViewPager pager;
    private PagerAdapter adapter;

    /**
     * Unlike the PageIndicatorView library, which animates the selection and follows the pager
     * while it scrolls, this view tracks only onPageSelected, so the selected dot jumps straight
     * to the new page.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            readPager();
        }
    };

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * The attributes go only to View; unlike the library, this view does not read its piv_ XML
     * settings such as radius, colours or the linked pager, so these must be set in code.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        if (adapter != null) adapter.unregisterDataSetObserver(adapterObserver);
        pager = viewPager;
        adapter = viewPager == null ? null : viewPager.getAdapter();
        if (pager != null) pager.addOnPageChangeListener(pageListener);
        if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        readPager();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
        requestLayout();
        invalidate();
    }

    public void setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        requestLayout();
        invalidate();
    }

    private void readPager() {
        count = adapter == null ? 0 : adapter.getCount();
        selected = pager == null ? 0 : pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private float px(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private float dotsWidth() {
        return count == 0 ? 0 : count * 2 * px(radiusDp) + (count - 1) * px(paddingDp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * px(radiusDp)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = px(radiusDp);
        float step = 2 * r + px(paddingDp);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2 + r;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : unselectedColor);
            canvas.drawCircle(x + i * step, y, r, paint);
        }
    }
}
