/*
 * Shows a swipeable pager of HSR or TLL labels for a product as one row. getRowView reuses a view
 * tagged with ViewPagerTag or inflates swipe_pager. It then installs a new ViewHsrPagerAdapter or
 * ViewTllPagerAdapter, chosen by isHsrLabel and given the current gluten status and screen name,
 * and restores the page position. Position tracking is not supported: getPosition always returns
 * -1.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.ViewHsrPagerAdapter;
import com.dalrodor.foodswitch.adapter.ViewTllPagerAdapter;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.ui.CustomViewPager;

/**
 * Row for display a pager of Hsr or TLL labels
 *
 */

public class ViewPagerRow implements Row {

    private LayoutInflater inflater;
    private ProductItem productItem;
    private Label mLabel;
    private boolean isHsrLabel;
    protected int glutenStatus = 5;
    private String screenName;
    private int mCurrentPage;
    protected ViewPagerTag viewPagerTag = null;
    private Context context;

    /**
     * Used for product pagers; only this constructor sets context, productItem and screenName,
     * which the adapters receive.
     */
    public ViewPagerRow(Context context, LayoutInflater inflater, ProductItem productItem, boolean isHsrLabel,String screenName) {
        mLabel = null;
        this.isHsrLabel = false;
        mCurrentPage = 1;
        this.isHsrLabel = isHsrLabel;
        this.productItem = productItem;
        this.inflater = inflater;
        this.context = context;
        this.screenName = screenName;
        this.glutenStatus = 5;

    }

    /**
     * Stores a Label only; context, productItem and screenName stay null and isHsrLabel false, so
     * getRowView builds a TLL adapter with those null values.
     */
    public ViewPagerRow(LayoutInflater inflater, Label label) {
        this.mLabel = null;
        this.isHsrLabel = false;
        mCurrentPage = 1;
        this.mLabel = label;
        this.inflater = inflater;
        this.glutenStatus = 5;
    }


    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        // A fresh tag is created on each call and replaced by the stored one when convertView
        // already carries a ViewPagerTag.
        viewPagerTag = new ViewPagerTag();
        Log.d("ViewGroup", String.valueOf(parent));
        Log.i("TAG", "getRowView(int section, int row, View convertView, ViewGroup parent) ");
        if (convertView != null && (convertView.getTag() instanceof ViewPagerTag)) {
            viewPagerTag = (ViewPagerTag) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.swipe_pager, null);
            viewPagerTag.viewPager = convertView.findViewById(R.id.vp_label);
            convertView.setTag(viewPagerTag);
        }

        if (viewPagerTag != null) {

            // The adapter is rebuilt on every call, so it picks up the gluten status current at
            // that moment.
            if (isHsrLabel) {
                ViewHsrPagerAdapter viewHsrPagerAdapter = new ViewHsrPagerAdapter(context, productItem, glutenStatus, screenName);
                viewPagerTag.viewPager.setAdapter(viewHsrPagerAdapter);
            } else {
                viewPagerTag.viewPager.setAdapter(new ViewTllPagerAdapter(context, productItem, glutenStatus, screenName));
            }

            //if first enter this screen, current page = 1.
            //else current page = positionAfterSwipe
            if (-1 == viewPagerTag.viewPager.positionAfterSwipe) {
                viewPagerTag.viewPager.setCurrentItem(1, false);
            } else {
                viewPagerTag.viewPager.setCurrentItem(viewPagerTag.viewPager.positionAfterSwipe, true);
            }
        }
        return convertView;
    }

    @Override
    public int getGlutenStatus() {
        return glutenStatus;
    }

    @Override
    public void setGlutenStatus(int glutenStatus) {
        // Accepts 0 to 5, unlike the TLL rows, which accept 0 to 3, so a status of 4 is kept here
        // but becomes 5 there.
        this.glutenStatus = glutenStatus > 5 || glutenStatus < 0 ? 5 : glutenStatus;
    }

    public Label getLabel() {
        return mLabel;
    }

    @Override
    public void changeExtendedStatus() {
    }

    @Override
    public int getPosition() {
        // Always -1, and setPosition ignores its argument.
        return -1;
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public boolean isExtended() {
        return false;
    }

    public static class ViewPagerTag {
        public CustomViewPager viewPager;

        public ViewPagerTag() {
        }
    }
}
