package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager
{
    public int positionAfterSwipe = -1;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Sizes the pager to its tallest child, measured with an unspecified height, so pages that
     * wrap content are not cut off.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the child at index 1 feeds the minimum height and measureHeight; it is null when
        // fewer than two pages are attached.
        View view = getChildAt(1);
        if (view != null)
        {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

        try
        {
            // Uses the laid out height from the previous pass, not the fresh measurement; it is 0
            // before the first layout.
            if (view != null && view.getHeight() >= 0)
            {
                setMinimumHeight(view.getHeight());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Unspecified height lets each child report its natural height instead of the pager
            // height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            if (childHeight > maxChildHeight)
            {
                maxChildHeight = childHeight;
            }
        }

        int maxHeight = maxChildHeight;

        // super has to be called again so the new specs are treated as exact measurements
        super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

    }

    @Override
    public int getCurrentItem()
    {
        // Records the current page each time it is read, so positionAfterSwipe follows the last
        // queried position.
        positionAfterSwipe = super.getCurrentItem();
        setCurrentItem(super.getCurrentItem());
        return super.getCurrentItem();
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param view        the base view with already measured height
     *
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            result = specSize;
        }
        else
        {
            // Use the measured height of the given view
            if (view != null)
            {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST)
            {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
