/*
 * Supplies a three-page ViewPager for one nutrition label. Pages 0 and 2 are swipe-button views
 * built from the label's barcode. Page 1 shows either a comparison view or the plain label view,
 * chosen by a session flag that is read each time that page is built. Both constructors end with
 * the same state; the second wraps a ProductItem in a new Tll. The pager gets a BaseView for each
 * page, and its identity check and removal both unwrap that to the Android view inside it.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.adapter.viewpager.BaseView;
import com.dalrodor.foodswitch.adapter.viewpager.SwipeBtnView;
import com.dalrodor.foodswitch.adapter.viewpager.TLLCompareView;
import com.dalrodor.foodswitch.adapter.viewpager.TLLView;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.SessionManager;

public class ViewTllPagerAdapter extends PagerAdapter {
	
	/**
	 * Defaults to 5, the same fallback status the row classes use, but every constructor
	 * overwrites it.
	 */
	private int glutenStatus = 5;
	BaseView view;
	Context context;
	Tll tll;
	private int mRowPosition;
	private AlternativesListMainAdapter.AdapterClickListener onRowClickListener;
	private String screenName;

	public ViewTllPagerAdapter(Context context, Tll tll, int glutenStatus, String screenName) {
		super();
		this.tll = tll;
		this.context = context;
		this.glutenStatus = glutenStatus;
		this.screenName = screenName;
	}
	
	public ViewTllPagerAdapter(Context context, ProductItem product, int glutenStatus, String screenName){
		this.tll = new Tll(product);
		this.context = context;
		this.glutenStatus = glutenStatus;
		this.screenName = screenName;
	}

	@Override
	public int getCount() {
		// Fixed at three pages: indexes 0 and 2 map to swipe views and 1 maps to the label, so the
		// pager only asks for those three indexes.
		return 3;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = null;
		switch (position) {
		case 0 :
		case 2:
			view = new SwipeBtnView(inflater, context,getBarcode(), screenName);
			((ViewPager) container).addView(view.getView(), 0);
			break;
		case 1:
			SessionManager session = new SessionManager(context);
			// The flag is read on every instantiation, so a change to it takes effect the next
			// time the pager rebuilds page 1.
			if (session.getCompareEnabledNew()) {
				view = compareView(inflater);
				((ViewPager) container).addView(view.getView(), 0);
			}
			else {
				view = labelView(inflater);
				// The row click handler goes only on the plain label view and reports the position
				// given to setOnRowClickListener. That setter must be called before the page is
				// built, or the click is not wired.
				if (onRowClickListener != null) {
					view.getView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							onRowClickListener.rowClicked(mRowPosition);
						}
					});
				}
				((ViewPager) container).addView(view.getView(), 0);
			}
			break;
		default:
			((ViewPager) container).addView(view.getView(), 0);
			break;
		}
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pager passes back the object that instantiateItem returned, so the match is made
		// against the view wrapped by that BaseView.
		return view == ((BaseView)object).getView();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((BaseView) object).getView());
	}
	
	public void setOnRowClickListener(AlternativesListMainAdapter.AdapterClickListener onRowClickListener, int rowPosition) {
		this.onRowClickListener = onRowClickListener;
		mRowPosition = rowPosition;
	}

	/**
	 * The label's barcode and its two views; ViewHsrPagerAdapter gives the health star ones.
	 */
	protected String getBarcode() {
		return tll.getBarcode();
	}

	protected BaseView compareView(LayoutInflater inflater) {
		return new TLLCompareView(inflater, tll, glutenStatus, context);
	}

	protected BaseView labelView(LayoutInflater inflater) {
		return new TLLView(inflater, tll, glutenStatus);
	}
}
