/*
 * Draws one nutrition traffic-light label as a list row, in either a compact or an expanded layout
 * chosen by isExtended, which only changeExtendedStatus flips. getRowView reuses the recycled
 * convertView only when its tag is the view holder of the current mode; otherwise it inflates that
 * mode's layout and caches the child views in a new holder. Both modes fill in values from the
 * Tll, color the left bar from glutenStatus, and attach a click handler that reports mPositionRow
 * to the adapter listener. setPosition and setAdapterListener therefore need to run before the row
 * is bound.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextView;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoBold;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

public class ExpandableTllRow implements Row {
	
	/**
	 * Picks which layout getRowView builds; it starts false, so a new row is compact until it is
	 * toggled.
	 */
	private boolean isExtended;
	private AlternativesListMainAdapter.AdapterClickListener adapterListener;
	private LayoutInflater inflater;
	private Tll tll;
	/**
	 * Set on every toggle and cleared only after the expanded branch starts its slide, so the
	 * slide plays once per toggle rather than on every rebind while scrolling.
	 */
	private boolean startAnimation;
	/**
	 * Recreated on each compact bind, so each bound view gets its own drawables instead of sharing
	 * one that a later bind would recolor.
	 */
	public GradientDrawable gd_energy,gd_fat,gd_salt,gd_sugar, gd_Sat;

	/**
	 * Holder for the compact item_tll_change layout; its class is what the collapsed branch checks
	 * before reusing a recycled view.
	 */
	private static class TllTag{
		public CustomTextViewRobotoMedium title;
		public LinearLayout layout_tll;
		public CustomTextViewRobotoBold textViewEnergy;
		public CustomTextViewRobotoBold textViewFat;
		public CustomTextViewRobotoBold textViewSugar;
		public CustomTextViewRobotoBold textViewSatFat;
		public CustomTextViewRobotoBold textViewSalt;
		protected View viewColorBarLeft;
	}
	
	/**
	 * Holder for the expanded tll_big_row layout; its class is checked the same way in the
	 * expanded branch.
	 */
	public static class TllLabelsTag{
		public TrafficLight trafficLight;
		public CustomTextView each_serve;
		public CustomTextView title_tll;
		public LinearLayout layout_tll;
		protected View viewColorBarLeft;
	}

	/**
	 * Index into Constants.LABEL_COLOR_BAR; 5 selects the fallback bar color.
	 */
	protected int glutenStatus = 5;
	
	
	public ExpandableTllRow(LayoutInflater inflater, Tll tll) {
		super();
		this.inflater = inflater;
		this.tll = tll;
		startAnimation = false;
		isExtended = false;
		this.glutenStatus = 5;
	}
	
	@Override
	public View getRowView(int section, int row, View convertView,ViewGroup parent) {
		
		// Stays the recycled view unless a fresh layout has to be inflated below.
		View view = convertView;
		
		if (isExtended) {
			TllLabelsTag tag;
			// A recycled view from the other mode, or one with a null tag, fails the instanceof
			// test and is replaced, so the cast in the else branch cannot fail.
			if (convertView == null || !(convertView.getTag() instanceof TllLabelsTag)) {
				tag = new TllLabelsTag();
				view = inflater.inflate(R.layout.tll_big_row, null);
				tag.trafficLight = (TrafficLight) view.findViewById(R.id.trafficLight);
				tag.each_serve = (CustomTextView) view.findViewById(R.id.each_serve);
				tag.title_tll = (CustomTextView) view.findViewById(R.id.title_tll);
				tag.layout_tll = (LinearLayout) view.findViewById(R.id.layout_tllbigrow);
				tag.viewColorBarLeft = view.findViewById(R.id.viewColorBarLeft);
				view.setTag(tag);
			}else{
				tag = (TllLabelsTag) convertView.getTag();
			}
			
			if (tag != null && tag.trafficLight != null) {
						
				// In-range values pick their own bar color, e.g. 2 uses LABEL_COLOR_BAR[2];
				// anything else, e.g. 5 or -1, falls back to entry 5.
				if (this.glutenStatus >= 0 && this.glutenStatus < 5) {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[this.glutenStatus]);
				} else {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
				}
				
				// %.0f rounds to whole units, e.g. 1046.4 kJ and 250.1 kcal become
				// "1046kJ-250kcal".
				tag.trafficLight.setEnergyWeight(String.format("%.0f",tll.getEnergy().getValueKJ()) + "kJ-" + String.format("%.0f", tll.getEnergy().getValuekcal()) + "kcal");
				// The daily percentage is rounded to an integer before the percent resource is
				// appended, e.g. 12.5 becomes "13" followed by that text.
				tag.trafficLight.setEnergyValue(String.valueOf(Math.round(tll.getEnergy().getDaily_percent())) + inflater.getContext().getString(R.string.percent));
				
				// Weights keep one decimal, e.g. 3.46 shows as "3.5" followed by the gram resource
				// text.
				tag.trafficLight.setFatWeight(String.format("%.1f", tll.getFat().getValue()) + inflater.getContext().getString(R.string.g));
				tag.trafficLight.setFatValue(String.valueOf(Math.round(tll.getFat().getDaily_percent())) + inflater.getContext().getString(R.string.percent));
				
				
				tag.trafficLight.setSaturatesWeight(String.format("%.1f", tll.getSaturatedFat().getValue()) + inflater.getContext().getString(R.string.g));
				tag.trafficLight.setSaturatesValue(String.valueOf(Math.round(tll.getSaturatedFat().getDaily_percent())) + inflater.getContext().getString(R.string.percent));
				
				tag.trafficLight.setSugarsWeight(String.format("%.1f", tll.getSugar().getValue()) + inflater.getContext().getString(R.string.g));
				tag.trafficLight.setSugarsValue(String.valueOf(Math.round(tll.getSugar().getDaily_percent())) + inflater.getContext().getString(R.string.percent));
				
				tag.trafficLight.setSaltWeight(String.format("%.1f", tll.getSalt().getValue()) + inflater.getContext().getString(R.string.g));
				tag.trafficLight.setSaltValue(String.valueOf(Math.round(tll.getSalt().getDaily_percent())) + inflater.getContext().getString(R.string.percent));
				
				// Energy gets a fixed 0 while the other four take the Tll color codes, matching
				// the fixed grey energy badge in compact mode.
				tag.trafficLight.setEnergyColor(0);
				
				tag.trafficLight.setFatColor(tll.getFat().getColor());
				
				tag.trafficLight.setSaturatesColor(tll.getSaturatedFat().getColor());

				tag.trafficLight.setSugarsColor(tll.getSugar().getColor());

				tag.trafficLight.setSaltColor(tll.getSalt().getColor());

				if (startAnimation) {
					// Starts the row 5% of the parent's height above its place and slides it down
					// over 300 ms; fillAfter keeps it at the end position.
					TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -0.05f, Animation.RELATIVE_TO_PARENT, 0.0f);
					animation.setFillAfter(true);
					animation.setDuration(300);
					view.startAnimation(animation);
					startAnimation = false;
				}

				// A serving unit of 0 uses the gram string resource and any other value uses "mL",
				// e.g. size 250 with unit 1 gives "Each serve (250 mL) contains".
				StringBuilder sb = new StringBuilder()
						.append("Each serve (")
						.append(String.format("%.0f",tll.getServing_size())).append(" ")
						.append(tll.getServing_unit() == 0 ? inflater.getContext().getString(R.string.g) : "mL")
						.append(")").append(" contains");
			
				tag.each_serve.setText(sb.toString());
				// Every double quote is removed from the title before it is shown.
				tag.title_tll.setText(tll.getTitle().replaceAll("\"", ""));

				if (adapterListener != null) {
					// A new listener replaces the one left by the view's previous row; it is set
					// only when a listener exists at bind time.
					tag.layout_tll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// mPositionRow is read at click time, so a setPosition call made after
							// binding is still reported.
							adapterListener.rowClicked(mPositionRow);
						}
					});
				}
			}
		}else{
			TllTag tag;
			if (convertView == null || !(convertView.getTag() instanceof TllTag)) {
				tag = new TllTag();
				view = inflater.inflate(R.layout.item_tll_change, null);
				tag.layout_tll = (LinearLayout) view.findViewById(R.id.layout_tll);
				tag.title = (CustomTextViewRobotoMedium) view.findViewById(R.id.item_tll_title);
				tag.textViewEnergy = (CustomTextViewRobotoBold) view.findViewById(R.id.text_energy);
				tag.textViewFat = (CustomTextViewRobotoBold) view.findViewById(R.id.text_fat);
				tag.textViewSalt = (CustomTextViewRobotoBold) view.findViewById(R.id.text_salt);
				tag.textViewSatFat = (CustomTextViewRobotoBold) view.findViewById(R.id.text_sat_fat);
				tag.textViewSugar = (CustomTextViewRobotoBold) view.findViewById(R.id.text_sugar);
				tag.viewColorBarLeft = view.findViewById(R.id.viewColorBarLeft);
				view.setTag(tag);
			}else{
				tag = (TllTag) convertView.getTag();
			}

			// Only tag and tll are null-checked; the nutrient getters below are assumed to return
			// objects.
			if (tag != null && tll != null) {
				
				gd_energy = new GradientDrawable();
				gd_fat = new GradientDrawable();
				gd_salt = new GradientDrawable();
				gd_Sat = new GradientDrawable();
				gd_sugar = new GradientDrawable();
				gd_energy.setShape(GradientDrawable.OVAL);
				gd_energy.setColor(Color.parseColor("#7F7F7F"));
				gd_energy.setCornerRadius(19);
				
				
				//Calculating for fat
				int fatC = tll.getFat().getColor();
				gd_fat.setShape(GradientDrawable.OVAL);
				
				// Color codes map 1 to green "low", 2 to amber "med" and 3 to red "hi"; any other
				// code shows grey with "-".
				if (fatC ==1){
					gd_fat.setColor(Color.rgb(0, 122, 61));
					gd_fat.setCornerRadius(19);
					tag.textViewFat.setText(R.string.low);
				}
				else if (fatC==2){
					gd_fat.setColor(Color.rgb(239, 137, 0));
					gd_fat.setCornerRadius(19);
					tag.textViewFat.setText(R.string.med);
				}
				else if (fatC==3){
					gd_fat.setColor(Color.rgb(216, 30, 5));
					gd_fat.setCornerRadius(19);
					tag.textViewFat.setText(R.string.hi);
				}
				else {
					gd_fat.setColor(Color.rgb(127, 127, 127));
					gd_fat.setCornerRadius(19);
					tag.textViewFat.setText("-");
				}
				
				//Calculating for saturated fat
				int satfatC = tll.getSaturatedFat().getColor();
				gd_Sat.setShape(GradientDrawable.OVAL);
				
				// Same code-to-color mapping as fat, applied to saturated fat.
				if (satfatC ==1){
					gd_Sat.setColor(Color.rgb(0, 122, 61));
					gd_Sat.setCornerRadius(19);
					tag.textViewSatFat.setText(R.string.low);
				}
				else if (satfatC==2){
					gd_Sat.setColor(Color.rgb(239, 137, 0));
					gd_Sat.setCornerRadius(19);
					tag.textViewSatFat.setText(R.string.med);
				}
				else if (satfatC==3){
					gd_Sat.setColor(Color.rgb(216, 30, 5));
					gd_Sat.setCornerRadius(19);
					tag.textViewSatFat.setText(R.string.hi);
				}
				else {
					gd_Sat.setColor(Color.rgb(127, 127, 127));
					gd_Sat.setCornerRadius(19);
					tag.textViewSatFat.setText("-");
				}
				
				//Calculating for sugar
				int sugarC = tll.getSugar().getColor();
				gd_sugar.setShape(GradientDrawable.OVAL);
				
				// Same code-to-color mapping, applied to sugar.
				if (sugarC ==1){
					gd_sugar.setColor(Color.rgb(0, 122, 61));
					gd_sugar.setCornerRadius(19);
					tag.textViewSugar.setText(R.string.low);
				}
				else if (sugarC==2){
					gd_sugar.setColor(Color.rgb(239, 137, 0));
					gd_sugar.setCornerRadius(19);
					tag.textViewSugar.setText(R.string.med);
				}
				else if (sugarC==3){
					gd_sugar.setColor(Color.rgb(216, 30, 5));
					gd_sugar.setCornerRadius(19);
					tag.textViewSugar.setText(R.string.hi);
				}
				else {
					gd_sugar.setColor(Color.rgb(127, 127, 127));
					gd_sugar.setCornerRadius(19);
					tag.textViewSugar.setText("-");
				}
				
				//Calculating for salt
				int saltC = tll.getSalt().getColor();
				gd_salt.setShape(GradientDrawable.OVAL);
				
				// Same code-to-color mapping, applied to salt.
				if (saltC ==1){
					gd_salt.setColor(Color.rgb(0, 122, 61));
					gd_salt.setCornerRadius(19);
					tag.textViewSalt.setText(R.string.low);
				}
				else if (saltC==2){
					gd_salt.setColor(Color.rgb(239, 137, 0));
					gd_salt.setCornerRadius(19);
					tag.textViewSalt.setText(R.string.med);
				}
				else if (saltC==3){
					gd_salt.setColor(Color.rgb(216, 30, 5));
					gd_salt.setCornerRadius(19);
					tag.textViewSalt.setText(R.string.hi);
				}
				else {
					gd_salt.setColor(Color.rgb(127, 127, 127));
					gd_salt.setCornerRadius(19);
					tag.textViewSalt.setText("-");
				}
				
				tag.title.setText(tll.getTitle().replaceAll("\"", ""));
				// Energy shows kJ above kcal on two lines, e.g. "1046\n250".
				tag.textViewEnergy.setText(String.format("%.0f", tll.getEnergy().getValueKJ()) + "\n" + String.format("%.0f", tll.getEnergy().getValuekcal()));
				tag.textViewEnergy.setTextColor(Color.WHITE);
				tag.textViewFat.setTextColor(Color.WHITE);
				tag.textViewSatFat.setTextColor(Color.WHITE);
				tag.textViewSugar.setTextColor(Color.WHITE);
				tag.textViewSalt.setTextColor(Color.WHITE);
				// setBackground needs API 16; on older devices the badges keep their layout
				// backgrounds, but the text is still set white above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						tag.textViewEnergy.setBackground(gd_energy);
						tag.textViewFat.setBackground(gd_fat);
						tag.textViewSatFat.setBackground(gd_Sat);
						tag.textViewSugar.setBackground(gd_sugar);
						tag.textViewSalt.setBackground(gd_salt);
				}
				
				// Same bar-color rule as the expanded branch.
				if (this.glutenStatus >= 0 && this.glutenStatus < 5) {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[this.glutenStatus]);
				} else {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
				}
				
				System.out.println("PK-Vegetarian:"+tll.getVegetarianStatus());
				// Runs after the gluten color, so a vegetarian status of 1 overrides it with entry
				// 0.
				if(tll.getVegetarianStatus() == 1){
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[0]);
				}
				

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
		
		
		
		return view;
	}

	/**
	 * Must be set before the row is bound, because getRowView attaches a click handler only when a
	 * listener is present.
	 */
	public void setAdapterListener(AlternativesListMainAdapter.AdapterClickListener listener){
		adapterListener = listener;
	}
	 
	/**
	 * Stays -1 until setPosition is called, so a click before then reports -1.
	 */
	private int mPositionRow = -1;
	
	
	@Override
	public int getPosition() {
		return mPositionRow;
	}


	/**
	* keep track of the real position of this row in the adapter
	*/
	@Override
	public void setPosition(int position) {
		mPositionRow = position;
	}

	@Override
	public boolean isExtended() {
		return isExtended;
	}


	@Override
	public void changeExtendedStatus() {
		// Takes effect on the next getRowView call, which builds the other layout and, when
		// expanding, plays the slide.
		isExtended = !isExtended;
		startAnimation = true;		
	}
	
	@Override
	public int getGlutenStatus() {
		return glutenStatus;
	}


	@Override
	public void setGlutenStatus(int glutenStatus) {
		// Keeps 0 to 3 and maps any other value to 5, e.g. 4 becomes 5, -2 becomes 5 and 3 stays
		// 3.
		this.glutenStatus = (glutenStatus > 3 || glutenStatus < 0) ? 5 : glutenStatus;
	}

	@Override
	public Label getLabel() {
		// The Tll itself is returned as the row's Label.
		return this.tll;
	}

}
