/*
 * Renders one nutrition traffic-light label (Tll) as a list row and opens the barcode comparison
 * screen from it. getRowView picks the expanded layout when isExtended is set and the compact
 * five-circle layout otherwise, reusing convertView only when its tag matches that layout's holder
 * class. Both branches fill the widgets from the Tll, with a value of -1 shown as "-" and colour
 * 0. The row slides in once after construction or after changeExtendedStatus. Row clicks go to the
 * adapter listener with mPositionRow, which setPosition can change at any time.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.ScanCompareBarcode;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.ui.AdapterTrafficLight;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoBold;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

/**
 * This class is responsible for display ExpandableTllRow
 */
public class ExpandableTllRowCompare implements Row
{
	/**
	 * Stays 5 unless setGlutenStatus stores a value from 0 to 3; getRowView does not read it.
	 */
	protected int glutenStatus = 5;
	/**
	 * Starts at 1 and is the value handed to rowClicked until setPosition replaces it.
	 */
	private int mPositionRow = 1;
	//metodos del menu tll
	private AlternativesListMainAdapter.AdapterClickListener adapterListener;
	private LayoutInflater inflater;
	//objects needed to be displayed
	private Tll tll;
	/**
	 * Flag to control if the animation of the row start or not
	 */
	private boolean startAnimation;
	/**
	 * Flag to control if the row should be display extended or not
	 */
	private boolean isExtended;

	/**
	 * Used for string resources and as the context that starts ScanCompareBarcode.
	 */
	Context mcontext;
	/**
	 * Shared by both compare click listeners, which read it when clicked rather than when bound,
	 * so they send the barcode from this row's latest render.
	 */
	String compare_Barcode_row = "";
	

	/**
	 * Instantiates a new expandable tll row.
	 *
	 * @param inflater the layout inflater
	 * @param tll      the TLL label
	 */
	public ExpandableTllRowCompare(LayoutInflater inflater, Tll tll, Context mcontext) {
		this.inflater = inflater;
		this.mcontext = mcontext;

		this.tll = tll;
		// Both flags start true, so the first render uses the expanded layout and plays the
		// slide-in.
		startAnimation = true;
		isExtended = true;
		this.glutenStatus = 5;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#getRowView(int, int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
		View ret = null;
		if (isExtended) {
			TllLabelsTag tag = null;
			// The tag type tells the two layouts apart; a view built by the compact branch carries
			// a TllTag and is not reused here.
			if (convertView != null && convertView.getTag() instanceof TllLabelsTag) {
				tag = (TllLabelsTag) convertView.getTag();
				ret = convertView;
			} else {
				tag = new TllLabelsTag();
				ret = inflater.inflate(R.layout.tll_big_row_compare, null);
				tag.trafficLight = (TrafficLight) ret.findViewById(R.id.trafficLight);
				tag.each_serve = (CustomTextViewRobotoBold) ret.findViewById(R.id.each_serve);
				tag.title_tll = (CustomTextViewRobotoBold) ret.findViewById(R.id.title_tll);
				tag.layout_tll = (LinearLayout) ret.findViewById(R.id.layout_tllbigrowCompare);
				tag.btn_compare_row = (ImageView) ret.findViewById(R.id.btn_compare_row);
				tag.bSearch = (Button) ret.findViewById(R.id.bSearch);
				ret.setTag(tag);
			}
			// The barcode and both buttons are bound on every render, so a recycled view opens
			// the comparison with this row's barcode.
			compare_Barcode_row = tll.getBarcode();

			tag.bSearch.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
					intent.putExtra("TAG_TLL_COMPARE_BUTTON", compare_Barcode_row);
					mcontext.startActivity(intent);
				}
			});
			tag.btn_compare_row.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
					intent.putExtra("TAG_TLL_COMPARE_BUTTON", compare_Barcode_row);
					mcontext.startActivity(intent);
				}
			});


			if (tag != null && tag.trafficLight != null) {
				// Energy has no colour in this row: it is always set to 0, the same colour used
				// for missing nutrients.
				tag.trafficLight.setEnergyColor(0);
				
                // -1 marks a missing energy value. For example, 1523.6 kJ, 364.2 kcal and a 18.4
                // daily percent give "1524kJ-364kcal" and "18%".
                if (tll.getEnergy().getValueKJ() != -1) {
					tag.trafficLight.setEnergyWeight((String.format("%.0f", tll.getEnergy().getValueKJ())+ "kJ" + "-"+String.format("%.0f", tll.getEnergy().getValuekcal())+ "kcal"));
                    tag.trafficLight.setEnergyValue(Math.round(tll.getEnergy().getDaily_percent())+ "%");
				} else {
					tag.trafficLight.setEnergyWeight("-");
					tag.trafficLight.setEnergyValue("-");
				}
				// Each nutrient block follows the energy pattern with one decimal and the
				// R.string.g unit. For example, a fat value of 12.34 with 17.6 percent shows
				// "12.3" plus that unit and "18%". A missing value shows "-" twice and colour 0.
				if (tll.getFat().getValue() != -1) {
					tag.trafficLight.setFatWeight(String.format("%.1f", tll.getFat().getValue()) + mcontext.getString(R.string.g));
					tag.trafficLight.setFatValue(Math.round(tll.getFat().getDaily_percent())  + "%");
					tag.trafficLight.setFatColor(tll.getFat().getColor());
				} else {
					tag.trafficLight.setFatWeight("-");
					tag.trafficLight.setFatValue("-");
					tag.trafficLight.setFatColor(0);
				}
				if (tll.getSaturatedFat().getValue() != -1) {
					tag.trafficLight.setSaturatesWeight(String.format("%.1f", tll.getSaturatedFat().getValue()) + mcontext.getString(R.string.g));
					tag.trafficLight.setSaturatesValue(Math.round(tll.getSaturatedFat().getDaily_percent()) + "%");
					tag.trafficLight.setSaturatesColor(tll.getSaturatedFat().getColor());
				} else {
					tag.trafficLight.setSaturatesWeight("-");
					tag.trafficLight.setSaturatesValue("-");
					tag.trafficLight.setSaturatesColor(0);
				}
				if (tll.getSugar().getValue() != -1) {
					tag.trafficLight.setSugarsWeight(String.format("%.1f", tll.getSugar().getValue()) + mcontext.getString(R.string.g));
					tag.trafficLight.setSugarsValue( Math.round(tll.getSugar().getDaily_percent())+ "%");
					tag.trafficLight.setSugarsColor(tll.getSugar().getColor());
				} else {
					tag.trafficLight.setSugarsWeight("-");
					tag.trafficLight.setSugarsValue("-");
					tag.trafficLight.setSugarsColor(0);
				}
				if (tll.getSalt().getValue() != -1) {
					tag.trafficLight.setSaltWeight(String.format("%.1f", tll.getSalt().getValue())+ mcontext.getString(R.string.g));
					tag.trafficLight.setSaltValue(Math.round(tll.getSalt().getDaily_percent()) + "%");
					tag.trafficLight.setSaltColor(tll.getSalt().getColor());
				} else {
					tag.trafficLight.setSaltWeight("-");
					tag.trafficLight.setSaltValue("-");
					tag.trafficLight.setSaltColor(0);
				}


				//if animation are activate
				if (startAnimation) {
					//create an animation
					TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_PARENT, -0.05f, Animation.RELATIVE_TO_PARENT, 0.0f);
					// With fill-after the view keeps its end position once the 300 ms slide
					// finishes. The slide starts 5% of the parent's height above the resting
					// place.
					animation.setFillAfter(true);
					animation.setDuration(300);
					//apply the animation to the row view
					ret.startAnimation(animation);
					//run the animation only once
					startAnimation = false;
				}


				// Builds the serving caption as each100, the unit and size, joined by spaces. A
				// serving_unit of 0 selects the gram string, and any other value selects "mL".
				StringBuilder texto = new StringBuilder();
				texto.append(mcontext.getString(R.string.each100)).append(" ");

				texto.append((tll.getServing_unit() == 0 ? mcontext.getString(R.string.g) : "mL")).append(" ");

				texto.append(mcontext.getString(R.string.size));

				tag.each_serve.setText(String.valueOf(texto));
				tag.title_tll.setText(tll.getTitle());
				//set the onClick Listener
				if (adapterListener != null) {
					tag.layout_tll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// mPositionRow is read when the click happens, so a later setPosition
							// changes the reported value.
							adapterListener.rowClicked(mPositionRow);
						}
					});
				}
			}
		}
		else {
			// The compact layout shows only the title and one colour circle per value. Circle 1
			// takes the energy slot and is always 0.
			TllTag tag = null;
			if (convertView != null && convertView.getTag() instanceof TllTag) {
				tag = (TllTag) convertView.getTag();
				ret = convertView;
			} else {
				tag = new TllTag();
				ret = inflater.inflate(R.layout.item_tll, null);
				tag.layout_tll = (LinearLayout) ret.findViewById(R.id.layout_tll);
				tag.title = (CustomTextViewRobotoBold) ret.findViewById(R.id.item_tll_title);
				tag.viewTll = (AdapterTrafficLight) ret.findViewById(R.id.adapterTll);
				ret.setTag(tag);
			}
			// Only this branch checks tll for null; the expanded branch dereferences it directly.
			if(tag != null && tll != null) {
				//set the title
				tag.title.setText(tll.getTitle());
				//set colors
				tag.viewTll.setColorCircle1(0);
				if (tll.getFat().getValue() != -1) {
					tag.viewTll.setColorCircle2(tll.getFat().getColor());
				} else {
					tag.viewTll.setColorCircle2(0);
				}
				if (tll.getSaturatedFat().getValue() != -1) {
					tag.viewTll.setColorCircle3(tll.getSaturatedFat().getColor());
				} else {
					tag.viewTll.setColorCircle3(0);
				}
				if (tll.getSugar().getValue() != -1) {
					tag.viewTll.setColorCircle4(tll.getSugar().getColor());
				} else {
					tag.viewTll.setColorCircle4(0);
				}
				if (tll.getSalt().getValue() != -1) {
					tag.viewTll.setColorCircle5(tll.getSalt().getColor());
				} else {
					tag.viewTll.setColorCircle5(0);
				}
				// Forces the circle view to redraw with the colours just set.
				tag.viewTll.invalidate();
				//set the onClick Listener
				if (adapterListener != null) {
						tag.layout_tll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterListener.rowClicked(mPositionRow);
							}
						});
				}

			}

		}
		return ret;
	}

	/**
	 * Sets the adapter listener.
	 *
	 * @param adapterListener the new adapter listener
	 */
	public void setAdapterListener(AlternativesListMainAdapter.AdapterClickListener adapterListener) {
		// Must be set before getRowView runs, since listeners are attached only while rendering.
		this.adapterListener = adapterListener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#getPosition()
	 */
	@Override
	public int getPosition() {
		return mPositionRow;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#setPosition(int)
	 */
	@Override
	public void setPosition(int position) {
		// The change reaches the click listeners already bound, because they read the field when
		// clicked.
		this.mPositionRow = position;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#isExtended()
	 */
	@Override
	public boolean isExtended() {
		// ALWAYS EXPANDED
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#changeExtendedStatus()
	 */
	@Override
	public void changeExtendedStatus() {
		// Does not toggle. It keeps the row expanded and re-arms the animation, so the next
		// getRowView slides the row in again.
		isExtended = true;
		startAnimation = true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#getGlutenStatus()
	 */
	@Override
	public int getGlutenStatus() {
		return glutenStatus;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#setGlutenStatus(int)
	 */
	@Override
	public void setGlutenStatus(int glutenStatus) {
		// Keeps only 0 to 3; anything else, such as 4 or -1, becomes 5.
		if (glutenStatus > 3 || glutenStatus < 0) {
			this.glutenStatus = 5;
		} else {
			this.glutenStatus = glutenStatus;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#getLabel()
	 */
	@Override
	public Label getLabel() {
		// The Tll itself is the row's label.
		return tll;
	}

	/**
	 * The helper to save the children of a row cell
	 * 
	 */
	public static class TllLabelsTag {
		
		/** The traffic light. */
		public TrafficLight trafficLight;
		/** The each serve. */
		public CustomTextViewRobotoBold each_serve;
		/** The title tll. */
		public CustomTextViewRobotoBold title_tll;
		/** The layout tll. */
		public LinearLayout layout_tll;
		/**
		 * These two are package-private, unlike the public view fields, and are filled only in
		 * getRowView of the outer class.
		 */
		ImageView btn_compare_row;
		Button bSearch;
		/** The view color bar left. */
		protected View viewColorBarLeft;
		
	}

	/**
	 * The helper to save the children of a row cell
	 */
	private static class TllTag {
		
		/** The layout tll. */
		public LinearLayout layout_tll;
		/** The title. */
		public CustomTextViewRobotoBold title;
		/** The view tll. */
		public AdapterTrafficLight viewTll;
		/** The view color bar left. */
		protected View viewColorBarLeft;
	}
}
