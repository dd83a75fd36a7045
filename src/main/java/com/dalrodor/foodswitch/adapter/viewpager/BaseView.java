package com.dalrodor.foodswitch.adapter.viewpager;

import android.view.View;

/**
 * One page of a label pager: the inflated view plus the product data the page needs. A gluten
 * status of 5 means "none", so pages fall back to the vegetarian colour.
 */
public abstract class BaseView {

    private View view;
    private String barcode;
    private String screenName;
    private int glutenStatus = 5;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public int getGlutenStatus() {
        return glutenStatus;
    }

    public void setGlutenStatus(int glutenStatus) {
        this.glutenStatus = glutenStatus;
    }
}
