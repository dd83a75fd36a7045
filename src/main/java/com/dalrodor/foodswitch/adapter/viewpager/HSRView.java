/*
 * Builds the page that shows one Hsr product as a star rating panel. Each constructor inflates the
 * hsr_big_row layout and hands it to the base class through setView. It then looks up the rating
 * widget, the left colour bar and the title, and calls initView to fill them from the bean. The
 * second constructor stores a gluten status first, because initView reads it back to pick the bar
 * colour.
 */
package com.dalrodor.foodswitch.adapter.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.StarRating;

public class HSRView extends BaseView{

	StarRating starRating;
	View viewColorBarLeft;
	CustomTextViewRobotoMedium title_hsr;
	public HSRView(LayoutInflater mLayoutInflater,Hsr hsr) {
		View vHsr = mLayoutInflater.inflate(R.layout.hsr_big_row, null);
		setView(vHsr);
		starRating = (StarRating)vHsr.findViewById(R.id.starRating);
		viewColorBarLeft = vHsr.findViewById(R.id.viewColorBarLeft);
		title_hsr = (CustomTextViewRobotoMedium) vHsr.findViewById(R.id.title_hsr);
		initView(hsr);
	}
	
	public HSRView(LayoutInflater mLayoutInflater,Hsr hsr, int glutenStatus) {
		View vHsr = mLayoutInflater.inflate(R.layout.hsr_big_row, null);
		setView(vHsr);
		starRating = (StarRating)vHsr.findViewById(R.id.starRating);
		viewColorBarLeft = vHsr.findViewById(R.id.viewColorBarLeft);
		title_hsr = (CustomTextViewRobotoMedium) vHsr.findViewById(R.id.title_hsr);
		setGlutenStatus(glutenStatus);
		initView(hsr);
	}
	
	/**
	 * Nutrient fields use -1 to mean no value, and such a field is shown as "-". Energy joins kJ
	 * and kcal with "kJ_": 1234.6 kJ and 295.2 kcal give "1235kJ_295kcal", and with kcal missing
	 * it gives "1235kJ_-".
	 */
	private void initView(Hsr hsr){
		
		// Every double quote is removed from the title, so a title stored with surrounding quotes
		// shows without them.
		title_hsr.setText(hsr.getTitle().replaceAll("\"", ""));
		starRating.setHealthStar(hsr.getHSRScore().floatValue());
		if(hsr.getEnergy().getValueKJ() != -1){
			if(hsr.getEnergy().getValuekcal() != -1){
				starRating.setValueEnergy(String.format("%.0f", hsr.getEnergy().getValueKJ()) +"kJ_"+String.format("%.0f", hsr.getEnergy().getValuekcal())+"kcal");	
			}else{
				starRating.setValueEnergy(String.format("%.0f", hsr.getEnergy().getValueKJ()) +"kJ_"+"-");
			}
			
		}else {
			if(hsr.getEnergy().getValuekcal() != -1){
				starRating.setValueEnergy("-_"+String.format("%.0f", hsr.getEnergy().getValuekcal())+"kcal");
			}else{
				starRating.setValueEnergy("-");
			}
			
		}
		
		
		// The unit is grams only when the serving unit is 0; any other value shows mL.
		starRating.setValuePer(Constants.per100+((hsr.getServing_unit() == 0)?Constants.g:"mL"));
		if(hsr.getFat() != -1){
			starRating.setValueSatFat(String.valueOf(hsr.getFat()+" g"));
		}else{
			starRating.setValueSatFat("-");
		}
		
		if(hsr.getSodium() != -1){
			starRating.setValueSodium(String.format("%.0f", hsr.getSodium())+" mg");
		}else{
			starRating.setValueSodium("-");
		}
		
		if(hsr.getSugars() != -1){
			starRating.setValueSugars(String.valueOf(hsr.getSugars()+" g"));
		}else{
			starRating.setValueSugars("-");
		}
		
		if(hsr.getSugars() != -1){
			starRating.setValueSugars(String.valueOf(hsr.getSugars()+" g"));
		}else{
			starRating.setValueSugars("-");
		}
		
		// Gluten statuses 0 to 4 index the bar colour directly. Any other status falls back to the
		// vegetarian status, where 1 takes the first colour and anything else the colour at index
		// 5.
		if(getGlutenStatus() >= 0 && getGlutenStatus() < 5){
			viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[getGlutenStatus()]);
		}else{
			if(hsr.getVegetarianStatus() == 1){
				viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[0]);
			}else{
				viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
			}
		}
		
	}

}
