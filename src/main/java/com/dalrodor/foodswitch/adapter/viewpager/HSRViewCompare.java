/*
 * Builds the comparison page for one Hsr product: the hsr_big_compare layout with a star rating, a
 * title and two controls that open ScanCompareBarcode, so the user can scan a second product
 * against this one. The four-argument constructor keeps the activity context and the product
 * barcode in fields, which the click handlers read when a control is tapped. It then fills the
 * rating through initView.
 */
package com.dalrodor.foodswitch.adapter.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.ScanCompareBarcode;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.StarRating;

public class HSRViewCompare extends BaseView 
{

	StarRating starRating;
	View viewColorBarLeft;
	CustomTextViewRobotoMedium title_hsr;
	Button bSearch;
	private ImageView btn_compare;
	Context mcontext;
	
	String compare_Barcode = "";
	
	/**
	 * Binds only the rating and title; no click handlers are attached here, and the context field
	 * stays null.
	 */
	public HSRViewCompare(LayoutInflater mLayoutInflater,Hsr hsr) 
	{
		View vHsr = mLayoutInflater.inflate(R.layout.hsr_big_compare, null);
		setView(vHsr);
		starRating = (StarRating)vHsr.findViewById(R.id.starRating);
		title_hsr = (CustomTextViewRobotoMedium) vHsr.findViewById(R.id.title_hsr);
		initView(hsr);
	}
	
	public HSRViewCompare(LayoutInflater mLayoutInflater,Hsr hsr, int glutenStatus, Context activityContext) 
	{
		View vHsr = mLayoutInflater.inflate(R.layout.hsr_big_compare, null);
		mcontext = activityContext;
		setView(vHsr);
		starRating = (StarRating)vHsr.findViewById(R.id.starRating);
		btn_compare = (ImageView) vHsr.findViewById(R.id.btn_compare);
		bSearch = (Button) vHsr.findViewById(R.id.bSearch);
		// Stored before any click, so both handlers pass this product's barcode as the
		// TAG_TLL_COMPARE_BUTTON extra.
		compare_Barcode = hsr.getBarcode();

		 // The search button and the compare image both start the same ScanCompareBarcode screen
		 // with the same extra.
		 bSearch.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View view) {

	      		 Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
	      		intent.putExtra("TAG_TLL_COMPARE_BUTTON",compare_Barcode);
	      		mcontext.startActivity(intent);                  
	           }
	       });
		 
		 btn_compare.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View view) {

	      		 Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
	      		intent.putExtra("TAG_TLL_COMPARE_BUTTON",compare_Barcode);
	      		mcontext.startActivity(intent);                  
	           }
	       });
		 
		title_hsr = (CustomTextViewRobotoMedium) vHsr.findViewById(R.id.title_hsr);
		setGlutenStatus(glutenStatus);
		
		initView(hsr);
	}
	
	/**
	 * Unlike HSRView, the title keeps its quotes and energy joins the units with "kJ-", so 850 kJ
	 * and 203 kcal give "850kJ-203kcal". Nutrients stored as -1 show "-".
	 */
	private void initView(Hsr hsr)
	{
		title_hsr.setText(hsr.getTitle());
		starRating.setHealthStar(hsr.getHSRScore().floatValue());
		
		// A null energy object or a kJ of -1 shows "-"; a kcal of -1 shows "-" after the kJ figure.
		if(hsr.getEnergy() != null && hsr.getEnergy().getValueKJ() != -1)
		{
			starRating.setValueEnergy(String.format("%.0f", hsr.getEnergy().getValueKJ()) +"kJ-"+(hsr.getEnergy().getValuekcal() != -1 ? String.format("%.0f", hsr.getEnergy().getValuekcal())+"kcal" : "-"));	
		}
		else 
		{
			starRating.setValueEnergy("-");
		}
		
		if(hsr.getFat() != -1)
		{
			starRating.setValueSatFat(String.valueOf(hsr.getFat()+" g"));
		}
		else
		{
			starRating.setValueSatFat("-");
		}
		
		if(hsr.getSugars() != -1)
		{
			starRating.setValueSugars(String.valueOf(hsr.getSugars()+" g"));
		}
		else
		{
			starRating.setValueSugars("-");
		}
		
		// Sodium is rounded to whole milligrams, so 410.6 shows as "411 mg". Fat and sugars keep
		// the number's own text followed by " g".
		if(hsr.getSodium() != -1)
		{
			starRating.setValueSodium(String.format("%.0f", hsr.getSodium())+" mg");
		}
		else
		{
			starRating.setValueSodium("-");
		}

		// A serving unit of 0 gives "PER 100g"; any other value gives "PER 100mL".
		starRating.setValuePer("PER 100"+((hsr.getServing_unit() == 0)?"g":"mL"));
	}
}
