/*
 * Renders one TLL label as a full row: a title, a serving line, a traffic light with weight, daily
 * percentage and color per nutrient, and a left bar colored by gluten status. getRowView reuses a
 * view tagged with TllLabelsTag, or inflates the layout and caches its children, then refills
 * every widget from the Tll given to the constructor. The bar color comes from the stored status,
 * so setGlutenStatus must run before getRowView to take effect.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextView;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

/**
 * Row for display a TLL label with its traffic light
 *
 */
public class TllBigRow implements Row {


    private LayoutInflater inflater;
    private Tll tllDb;
    private int position;
    /**
     * Index into Constants.LABEL_COLOR_BAR; 5 is the default and the value the setter stores for
     * any status it rejects.
     */
    protected int glutenStatus = 5;
    private TllBigRow.TllLabelsTag tagTllLabels = null;

    public TllBigRow(LayoutInflater inflater, Tll tllDb) {
        this.inflater = inflater;
        this.tllDb = tllDb;
        position = 0;
    }

    public View getRowView(int section, int row, View convertView, ViewGroup parent) {

        View resultView = convertView;
        // A recycled view is reused only when its tag is a TllLabelsTag, so a view left by another
        // row type gets a fresh inflation instead.
        if (convertView != null && convertView.getTag() instanceof TllBigRow.TllLabelsTag) {
            tagTllLabels = (TllBigRow.TllLabelsTag) convertView.getTag();
        } else {
            tagTllLabels = new TllBigRow.TllLabelsTag();
            resultView = inflater.inflate(R.layout.tll_big_row, null);
            tagTllLabels.trafficLight = resultView.findViewById(R.id.trafficLight);
            tagTllLabels.each_serve = resultView.findViewById(R.id.each_serve);
            tagTllLabels.title_tll = resultView.findViewById(R.id.title_tll);
            tagTllLabels.layout_tll = resultView.findViewById(R.id.layout_tllbigrow);
            tagTllLabels.viewColorBarLeft = resultView.findViewById(R.id.viewColorBarLeft);
            resultView.setTag(tagTllLabels);
        }

        if(tagTllLabels!=null && tagTllLabels.trafficLight != null) {

            //color label gluten status

            if (glutenStatus != 5) {
                tagTllLabels.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
            }

            // Through setGlutenStatus the status is 0 to 3 or 5, so the bar index is the status
            // itself: 2 paints LABEL_COLOR_BAR[2], and 5 paints the default entry.
            if (glutenStatus >= 0 && glutenStatus < 5) {
                tagTllLabels.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
            } else {
                tagTllLabels.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
            }




            // Energy is shown in both units with no decimals, so 1234.6 kJ and 295.2 kcal give
            // "1235kJ-295kcal"; the nutrient weights below are appended unformatted with "g".
            tagTllLabels.trafficLight.setEnergyWeight(String.format("%.0f", tllDb.getEnergy().getValueKJ()) + "kJ-" + String.format("%.0f", tllDb.getEnergy().getValuekcal()) + "kcal");
            // Daily percentages are rounded to the nearest whole number, so 12.5 shows as "13%".
            tagTllLabels.trafficLight.setEnergyValue(Math.round(tllDb.getEnergy().getDaily_percent()) + "%");
            tagTllLabels.trafficLight.setFatWeight(tllDb.getFat().getValue() + "g");
            tagTllLabels.trafficLight.setFatValue(Math.round(tllDb.getFat().getDaily_percent()) + "%");
            tagTllLabels.trafficLight.setSaturatesWeight(tllDb.getSaturatedFat().getValue() + "g");
            tagTllLabels.trafficLight.setSaturatesValue(Math.round(tllDb.getSaturatedFat().getDaily_percent()) + "%");
            tagTllLabels.trafficLight.setSugarsWeight(tllDb.getSugar().getValue() + "g");
            tagTllLabels.trafficLight.setSugarsValue(Math.round(tllDb.getSugar().getDaily_percent()) + "%");
            tagTllLabels.trafficLight.setSaltWeight(tllDb.getSalt().getValue() + "g");
            tagTllLabels.trafficLight.setSaltValue(Math.round(tllDb.getSalt().getDaily_percent()) + "%");
            // Energy gets a fixed color value of 0, while the four nutrients take the colors
            // stored on their Tll entries.
            tagTllLabels.trafficLight.setEnergyColor(0);
            tagTllLabels.trafficLight.setFatColor(tllDb.getFat().getColor());
            tagTllLabels.trafficLight.setSaturatesColor(tllDb.getSaturatedFat().getColor());
            tagTllLabels.trafficLight.setSugarsColor(tllDb.getSugar().getColor());
            tagTllLabels.trafficLight.setSaltColor(tllDb.getSalt().getColor());

            // The text is built from literal pieces and the resolved "each serve" and "contains"
            // strings.
            StringBuilder eachserve = new StringBuilder().append(inflater.getContext().getString(R.string.each_serve)).append(" (");
            // A nonzero serving unit selects "mL" and zero selects "g"; a serving size of 250 with
            // unit 1 puts "(250 mL)" between the two resource strings.
            eachserve.append(String.format("%.0f", tllDb.getServing_size())).append(" ").append((tllDb.getServing_unit() != 0.0 ? "mL" : "g")).append(") ").append(inflater.getContext().getString(R.string.contains));
            tagTllLabels.each_serve.setText(eachserve.toString());
            tagTllLabels.title_tll.setText(tllDb.getTitle());
        }

        return resultView;
    }

    @Override
    public void changeExtendedStatus() {
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;

    }

    /**
     * Always reports extended, and changeExtendedStatus does nothing, so this row keeps its full
     * form.
     */
    @Override
    public boolean isExtended() {
        return true;
    }

    @Override
    public Label getLabel() {
        return null;
    }

    @Override
    public int getGlutenStatus() {
        return glutenStatus;
    }

    @Override
    public void setGlutenStatus(int glutenStatus) {
        // Accepts 0 to 3 as given and stores 5 for anything else, so 4 and 7 both become 5.
        this.glutenStatus = glutenStatus > 3 || glutenStatus < 0 ? 5 : glutenStatus;

    }

    /**
     * Holds the child views found once at inflation, so reused views skip the findViewById
     * lookups.
     */
    public static class TllLabelsTag {
        /**
         * the color bar
         **/
        protected View viewColorBarLeft;
        public CustomTextView each_serve, title_tll;
        public TrafficLight trafficLight;
        public LinearLayout layout_tll;

    }
}
