/*
 * Reuses the page structure of ViewTllPagerAdapter and overrides only the barcode source and the
 * two label pages, so the compare page and the label page are built from an Hsr rather than a Tll.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.dalrodor.foodswitch.adapter.viewpager.BaseView;
import com.dalrodor.foodswitch.adapter.viewpager.HSRView;
import com.dalrodor.foodswitch.adapter.viewpager.HSRViewCompare;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.models.ProductItem;

/**
 * The health star twin of ViewTllPagerAdapter: the same three pages with the health star label in the middle.
 */
public class ViewHsrPagerAdapter extends ViewTllPagerAdapter {

	private final Hsr hsr;
	private final int glutenStatus;

	public ViewHsrPagerAdapter(Context context, Hsr hsr, int glutenStatus, String screenName) {
		// The cast to Tll picks the superclass constructor that takes a Tll and gives it no
		// traffic light data; the pages that need label data come from the overrides below.
		super(context, (Tll) null, glutenStatus, screenName);
		this.hsr = hsr;
		// A copy is kept here for the two HSR page views built below.
		this.glutenStatus = glutenStatus;
	}

	public ViewHsrPagerAdapter(Context context, ProductItem product, int glutenStatus, String screenName) {
		// The product is wrapped in an Hsr, which reads the star score and the per-100 values from
		// it.
		this(context, new Hsr(product), glutenStatus, screenName);
	}

	@Override
	protected String getBarcode() {
		return hsr.getBarcode();
	}

	@Override
	protected BaseView compareView(LayoutInflater inflater) {
		// context is the superclass's field, set by the constructor call above.
		return new HSRViewCompare(inflater, hsr, glutenStatus, context);
	}

	@Override
	protected BaseView labelView(LayoutInflater inflater) {
		return new HSRView(inflater, hsr, glutenStatus);
	}
}
