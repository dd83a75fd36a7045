/*
 * Builds the comparison page for one Tll product as a traffic-light label. The constructor
 * inflates tll_big_compare, keeps the activity context, stores the gluten status and hands off to
 * initView. initView binds the widgets, wires two controls that open ScanCompareBarcode with this
 * product's barcode, fills the energy, fat, saturates, sugars and salt rows, and writes the
 * per-100 serving heading. Each nutrient row follows one pattern, in which a value of -1 means
 * missing and blanks the row.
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
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoBold;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

//Class for Lables with 5 colors
public class TLLCompareView extends BaseView {

    private TrafficLight trafficLight;
    private CustomTextViewRobotoBold each_serve, title_tll;
    Button bSearch;
    public ImageView btn_compare_tll;
    View viewColorBarLeft;

    /**
     * Set in initView and read when a compare control is tapped, so the extra carries the barcode
     * of the product shown.
     */
    String compare_Barcode = "";
	Context mcontext;
    /**
     * Get Instance of Label with 5 colors
     *
     * @param mLayoutInflater
     */
    public TLLCompareView(LayoutInflater mLayoutInflater, Tll tll, int glutenStatus, Context activityContext) 
    {
        View vTll = mLayoutInflater.inflate(R.layout.tll_big_compare, null);
        // The context is stored before initView, because the click handlers created there start
        // activities with it.
        this.mcontext = activityContext;

        super.setView(vTll);
        setGlutenStatus(glutenStatus);
        initView(vTll, tll);
    }

    private void initView(View vTll, Tll tll) 
    {
        trafficLight = (TrafficLight) vTll.findViewById(R.id.trafficLight);
        each_serve = (CustomTextViewRobotoBold) vTll.findViewById(R.id.each_serve);
        title_tll = (CustomTextViewRobotoBold) vTll.findViewById(R.id.title_tll);
        btn_compare_tll = (ImageView) vTll.findViewById(R.id.btn_compare_tll);
        bSearch = (Button) vTll.findViewById(R.id.bSearch);
        title_tll.setText(tll.getTitle());
        compare_Barcode =tll.getBarcode();
        
        // Both compare controls are made visible here, whatever visibility the layout gives them.
        btn_compare_tll.setVisibility(View.VISIBLE);
		bSearch.setVisibility(View.VISIBLE);
        
        // The search button and the compare image launch the same ScanCompareBarcode screen with
        // the same TAG_TLL_COMPARE_BUTTON extra.
        bSearch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

      		 Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
      		intent.putExtra("TAG_TLL_COMPARE_BUTTON",compare_Barcode);
      		mcontext.startActivity(intent);                  
           }
       });

        btn_compare_tll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

       		 Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
       		intent.putExtra("TAG_TLL_COMPARE_BUTTON",compare_Barcode);
       		mcontext.startActivity(intent);                  
            }
        });
        
        viewColorBarLeft = vTll.findViewById(R.id.viewColorBarLeft);

        ////////////// SET ENERGY ////////////////////
        trafficLight.setEnergyColor(0);
        // The energy row gets colour 0 whether or not a value exists; only the nutrient rows below
        // take a colour from the bean. A daily percent of 12.5 rounds to "13%".
        if (tll.getEnergy().getValueKJ() != -1) {
            // A kcal value of -1 is shown as "-" after the kJ figure.
            trafficLight.setEnergyWeight(String.format("%.0f", tll.getEnergy().getValueKJ()) + "kJ-"+(tll.getEnergy().getValuekcal() != -1 ? String.format("%.0f", tll.getEnergy().getValuekcal())+"kcal" : "-"));
            trafficLight.setEnergyValue(Math.round(tll.getEnergy().getDaily_percent()) + "%");


        } else {
            trafficLight.setEnergyWeight("-");
            trafficLight.setEnergyValue("-");
            trafficLight.setEnergyColor(0);
        }

        ///////////// SET TOTAL FAT  ///////////////
        if (tll.getFat().getValue() != -1) {
            // Weights are formatted to one decimal, so 12.34 shows "12.3g". The daily percent is
            // rounded to a whole number, so 17.6 shows "18%". The row colour comes from the
            // nutrient's own colour value.
            trafficLight.setFatWeight(String.format("%.1f", tll.getFat().getValue()) + "g");
            trafficLight.setFatValue(Math.round(tll.getFat().getDaily_percent()) + "%");
            trafficLight.setFatColor(tll.getFat().getColor());


        } else {
            // A missing value sets weight and percent to "-" and resets the colour to 0; the
            // saturates, sugars and salt rows below repeat this.
            trafficLight.setFatWeight("-");
            trafficLight.setFatValue("-");
            trafficLight.setFatColor(0);
        }

        //////////// SET SATURATES FAT  ///////////
        if (tll.getSaturatedFat().getValue() != -1) {
            Log.e("sat value", "t" + tll.getSaturatedFat().getValue());
            trafficLight.setSaturatesWeight(String.format("%.1f", tll.getSaturatedFat().getValue()) + "g");
            trafficLight.setSaturatesValue(Math.round(tll.getSaturatedFat().getDaily_percent()) + "%");
            trafficLight.setSaturatesColor(tll.getSaturatedFat().getColor());

        } else {
            trafficLight.setSaturatesWeight("-");
            trafficLight.setSaturatesValue("-");
            trafficLight.setSaturatesColor(0);
        }

        ///////////// SET SUGAR ///////////////////
        if (tll.getSugar().getValue() != -1) {
            trafficLight.setSugarsWeight(String.format("%.1f", tll.getSugar().getValue()) + "g");
            trafficLight.setSugarsValue(Math.round(tll.getSugar().getDaily_percent()) + "%");
            trafficLight.setSugarsColor(tll.getSugar().getColor());


        } else {
            trafficLight.setSugarsWeight("-");
            trafficLight.setSugarsValue("-");
            trafficLight.setSugarsColor(0);
        }

        ///////////// SET SALT ////////////////////
        if (tll.getSalt().getValue() != -1) {
            trafficLight.setSaltWeight(String.format("%.1f", tll.getSalt().getValue()) + "g");
            trafficLight.setSaltValue(Math.round(tll.getSalt().getDaily_percent()) + "%");
            trafficLight.setSaltColor(tll.getSalt().getColor());


        } else {
            trafficLight.setSaltWeight("-");
            trafficLight.setSaltValue("-");
            trafficLight.setSaltColor(0);
        }

        // The heading reads "Each 100 g contains" or "Each 100 mL contains", or the Chinese form
        // "每100 g 含" when Constants.convertToChinese is set. The unit is g only for a serving unit
        // of 0.
        StringBuilder builder = new StringBuilder();

        if(Constants.convertToChinese)
        {
           builder.append("每100");
        }
        else
        {
            builder.append("Each 100");
        }

        builder.append(" ");
        builder.append((tll.getServing_unit() == 0) ? "g" : "mL");

        if(Constants.convertToChinese)
        {
            builder.append(" 含");
        }
        else
        {
            builder.append(" contains");
        }

        each_serve.setText(builder.toString());
    }


}
