/*
 * Builds one large nutrition-label row from a Tll bean by inflating a layout and filling a
 * TrafficLight widget, two text views and a coloured side bar. Each nutrient value of -1 is
 * treated as missing and shown as "-" instead of a number. For the USA and Hong Kong app
 * countries, sugar weight and percentage are checked separately, and Hong Kong does the same for
 * salt; other countries hide both when the weight is missing. The gluten status saved through
 * BaseView decides the bar colour, with the vegetarian status used when the gluten status is out
 * of range.
 */
package com.dalrodor.foodswitch.adapter.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoBold;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

public class TLLView extends BaseView
{
    private TrafficLight trafficLight;
    private CustomTextViewRobotoBold each_serve, energy_custom_text;

    private CustomTextViewRobotoMedium title_tll;
    View viewColorBarLeft;

    /**
     * The gluten status is stored on the base class before initView runs, because initView reads
     * it back through getGlutenStatus() to colour the bar.
     */
    public TLLView(LayoutInflater layoutInflater, Tll tll, int glutenStatus)
    {
        // Inflated with a null root, so the row is not attached here and its root layout
        // parameters are not applied from a parent.
        View view = layoutInflater.inflate(R.layout.tll_big_row, null);
        super.setView(view);
        super.setGlutenStatus(glutenStatus);
        initView(view, tll);
    }

    private void initView(View view, Tll tll)
    {
        trafficLight = (TrafficLight) view.findViewById(R.id.trafficLight);
        each_serve = (CustomTextViewRobotoBold) view.findViewById(R.id.each_serve);

        title_tll = (CustomTextViewRobotoMedium) view.findViewById(R.id.title_tll);
        energy_custom_text = (CustomTextViewRobotoBold) view.findViewById(R.id.calorieSwitchCustomText);

        // Strips every double-quote character from the title, so a stored title of "Oat Bar" (with
        // the quotes) displays as Oat Bar.
        title_tll.setText(tll.getTitle().replaceAll("\"", ""));
        viewColorBarLeft = view.findViewById(R.id.viewColorBarLeft);
        // The energy colour is always 0 and is not taken from the bean, unlike the fat, saturates,
        // sugar and salt colours.
        trafficLight.setEnergyColor(0);

        // set energy value
        if (tll.getEnergy().getValueKJ() != -1)
        {
            if (tll.getEnergy().getValuekcal() != -1)
            {
                // The energy weight joins kJ and kcal with an underscore, each formatted with no
                // decimals: 1046.4 kJ and 250 kcal give "1046kJ_250kcal", and a daily percent of
                // 12.5 rounds to "13%".
                trafficLight
                        .setEnergyWeight(String.format("%.0f", tll.getEnergy()
                                .getValueKJ()) + "kJ" + "_"
                                + String.format("%.0f", tll.getEnergy().getValuekcal())
                                + "kcal");
                trafficLight.setEnergyValue(Math.round(tll.getEnergy().getDaily_percent()) + "%");
            }
            else
            {
                // A missing kcal value becomes "-" on its side of the underscore, giving for
                // example "1046kJ_-".
                trafficLight.setEnergyWeight(String.format("%.0f", tll.getEnergy()
                        .getValueKJ()) + "kJ" + "_" + "-");
                trafficLight.setEnergyValue(Math.round(tll.getEnergy().getDaily_percent())
                        + "%");
            }
        }
        else if (tll.getEnergy().getValuekcal() != -1)
        {
            // With kJ missing and kcal present, the kJ side shows "-", e.g. "-_250kcal", and the
            // percentage is still shown.
            trafficLight.setEnergyWeight("-" + "_"
                    + String.format("%.0f", tll.getEnergy().getValuekcal()) + "kcal");
            trafficLight.setEnergyValue(Math.round(tll.getEnergy().getDaily_percent()) + "%");
        }
        else
        {
            // Both energy figures are missing, so the weight and the percentage both show "-".
            trafficLight.setEnergyWeight("-");
            trafficLight.setEnergyValue("-");
        }

        // set fat value
        if (tll.getFat().getValue() != -1)
        {
            // Fat weight keeps one decimal, so 3.14 shows as "3.1g".
            trafficLight.setFatWeight(String.format("%.1f", tll.getFat().getValue()) + "g");
            trafficLight.setFatValue(Math.round(tll.getFat().getDaily_percent()) + "%");
            trafficLight.setFatColor(tll.getFat().getColor());
        }
        else
        {
            trafficLight.setFatWeight("-");
            trafficLight.setFatValue("-");
            // The fat colour is taken from the bean even when the value is missing.
            trafficLight.setFatColor(tll.getFat().getColor());
        }

        // set saturates value
        if (tll.getSaturatedFat().getValue() != -1)
        {
            trafficLight.setSaturatesWeight(String.format("%.1f", tll.getSaturatedFat().getValue()) + "g");
            trafficLight.setSaturatesValue(Math.round(tll.getSaturatedFat().getDaily_percent()) + "%");
            trafficLight.setSaturatesColor(tll.getSaturatedFat().getColor());
        }
        else
        {
            trafficLight.setSaturatesWeight("-");
            trafficLight.setSaturatesValue("-");
            trafficLight.setSaturatesColor(tll.getSaturatedFat().getColor());
        }

        // For the USA and Hong Kong, the sugar weight and the sugar percentage are each checked
        // against -1 on their own. A known weight can therefore show next to a "-" percentage, or
        // the other way round.
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_USA) || Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_HK))
        {
            // set sugar value
            if (tll.getSugar().getValue() != -1)
            {
                trafficLight.setSugarsWeight(String.format("%.1f", tll.getSugar().getValue()) + "g");
            }
            else
            {
                trafficLight.setSugarsWeight("-");
            }

            if (tll.getSugar().getDaily_percent() != -1)
            {
                trafficLight.setSugarsValue((Math.round(tll.getSugar().getDaily_percent())) + "%");
            }
            else
            {
                trafficLight.setSugarsValue("-");
            }

            // Both branches apply the bean's sugar colour, so the colour is set whether or not the
            // values are present.
            if (tll.getSugar().getValue() == -1 && tll.getSugar().getDaily_percent() == -1)
            {
                trafficLight.setSugarsColor(tll.getSugar().getColor());
            }
            else
            {
                trafficLight.setSugarsColor(tll.getSugar().getColor());
            }
        }
        else
        {
            // set sugar value
            if (tll.getSugar().getValue() != -1)
            {
                trafficLight.setSugarsWeight(String.format("%.1f", tll.getSugar().getValue()) + "g");
                trafficLight.setSugarsValue(Math.round(tll.getSugar().getDaily_percent()) + "%");
                trafficLight.setSugarsColor(tll.getSugar().getColor());
            }
            else
            {
                trafficLight.setSugarsWeight("-");
                trafficLight.setSugarsValue("-");
                trafficLight.setSugarsColor(tll.getSugar().getColor());
            }
        }
        // set salt value
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_HK))
        {
            if (tll.getSalt().getValue() != -1)
            {
                trafficLight.setSaltWeight(String.format("%.1f", tll.getSalt().getValue()) + "g");
            }
            else
            {
                trafficLight.setSaltWeight("-");
            }

            if (tll.getSalt().getDaily_percent() != -1)
            {
                trafficLight.setSaltValue((Math.round(tll.getSalt().getDaily_percent())) + "%");
            }
            else
            {
                trafficLight.setSaltValue("-");
            }

            if (tll.getSalt().getValue() == -1 && tll.getSalt().getDaily_percent() == -1)
            {
                trafficLight.setSaltColor(tll.getSalt().getColor());
            }
            else
            {
                trafficLight.setSaltColor(tll.getSalt().getColor());
            }
        }
        else
        {
            if (tll.getSalt().getValue() != -1)
            {
                trafficLight.setSaltWeight(String.format("%.1f", tll.getSalt().getValue()) + "g");
                trafficLight.setSaltValue(Math.round(tll.getSalt().getDaily_percent()) + "%");
                trafficLight.setSaltColor(tll.getSalt().getColor());
            }
            else
            {
                trafficLight.setSaltWeight("-");
                trafficLight.setSaltValue("-");
                trafficLight.setSaltColor(tll.getSalt().getColor());
            }
        }

        // set each_serve value
        StringBuilder builder = new StringBuilder();
        // Builds text such as each_serve + " (30" + g + ") " + contains for a serving size of 30.0
        // in unit 0; the size is rounded to a whole number.
        builder.append(Constants.each_serve + " (");
        builder.append(String.format("%.0f", tll.getServing_size()));
        // Serving unit 0 selects the Constants.g unit, and any other value is labelled "mL".
        builder.append(tll.getServing_unit() == 0 ? Constants.g : "mL");
        builder.append(") ").append(Constants.contains);
        each_serve.setText(builder.toString());

        // set energy_custom_text value
        if (tll.getServing_unit() == 0)
        {
            if (tll.getEnergyPer100Kj() == -1)
            {
                if (tll.getEnergyPer100Kcal() == -1)
                {
                    // When both per-100 energy values are -1, the line is hidden rather than shown
                    // empty.
                    energy_custom_text.setVisibility(View.GONE);
                }
                else
                {
                    // A missing kJ value shows as "-" before the slash, while the kcal value is
                    // appended as it is, without formatting.
                    energy_custom_text.setText(Constants.typical_gram + "- / "
                            + tll.getEnergyPer100Kcal() + "kcal");
                }
            }
            else
            {
                if (tll.getEnergyPer100Kcal() == -1)
                {
                    energy_custom_text.setText(Constants.typical_gram
                            + tll.getEnergyPer100Kj() + "kJ / " + "-");
                }
                else
                {
                    energy_custom_text.setText(Constants.typical_gram
                            + tll.getEnergyPer100Kj() + "kJ / "
                            + tll.getEnergyPer100Kcal() + "kcal");
                }
            }
        }
        else
        {
            if (tll.getEnergyPer100Kj() == -1)
            {
                if (tll.getEnergyPer100Kcal() == -1)
                {
                    energy_custom_text.setVisibility(View.GONE);
                }
                else
                {
                    energy_custom_text.setText(Constants.typical_ml + "- / "
                            + tll.getEnergyPer100Kcal() + "kcal");
                }
            }
            else
            {
                if (tll.getEnergyPer100Kcal() == -1)
                {
                    energy_custom_text.setText(Constants.typical_ml
                            + tll.getEnergyPer100Kj() + "kJ / " + "-");
                }
                else
                {
                    energy_custom_text.setText(Constants.typical_ml
                            + tll.getEnergyPer100Kj() + "kJ / "
                            + tll.getEnergyPer100Kcal() + "kcal");
                }
            }
        }

        // Gluten statuses 0 to 4 index LABEL_COLOR_BAR directly, so status 2 uses
        // LABEL_COLOR_BAR[2].
        if (getGlutenStatus() >= 0 && getGlutenStatus() < 5)
        {
            viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[getGlutenStatus()]);
        }
        else
        {
            // For any other gluten status, such as -1, a vegetarian status of 1 uses
            // LABEL_COLOR_BAR[0] and anything else uses LABEL_COLOR_BAR[5]. This path needs the
            // array to hold at least six entries.
            if (tll.getVegetarianStatus() == 1)
            {
                viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[0]);
            }
            else
            {
                viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
            }
        }
    }
}
