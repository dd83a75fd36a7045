/*
 * Displays filter choices as list rows with a title, subtitle and radio button, taking each row's
 * checked state from the FilterRow data. A row is hidden when its title matches the string for a
 * switch whose boolean resource is false. Views are recycled through a Holder, so every bind
 * resets colors, text, check state and visibility.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.beans.FilterRow;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoRegular;

import java.util.ArrayList;

public class FilterFragmentAdapter extends ArrayAdapter<FilterRow> {
    /**
     * Comes from the app context and is declared before the string fields, because their
     * initializers run in order and read it.
     */
    Context context = FoodSwitchApp.getAppContext();


    /**
     * Static, so each construction overwrites it for all instances.
     */
    private static boolean modeActivityDisableHSR;
    LayoutInflater inflater;
    ArrayList<FilterRow> data;

    /**
     * These resource strings are compared against row titles to decide which rows to hide. A title
     * that matches none of them is always shown.
     */
    private String foodswitch = context.getResources().getString(
            R.string.foodswitch);

    private String saltswitch = context.getResources().getString(
            R.string.saltswitch);

    private String glutenswitch = context.getResources().getString(
            R.string.glutenswitch);

    private String fatswitch = context.getResources().getString(
            R.string.fatswitch);

    private String energyswitch = context.getResources().getString(
            R.string.energyswitch);

    private String sugarswitch = context.getResources().getString(
            R.string.sugarswitch);


    public FilterFragmentAdapter(Context context, ArrayList<FilterRow> data) {
        super(context, R.layout.list_item_custom_checkbox, data);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        // Set only when the passed context's class name exactly equals the given string.
        modeActivityDisableHSR = context.getClass().getName().equals("com.bupa.foodswitch.activity.more.Mode");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates and caches the child views once per new row view. A recycled view reuses the
        // Holder stored in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_custom_checkbox,
                    null);
            holder.title = (CustomTextViewRobotoMedium) convertView
                    .findViewById(R.id.list_item_title);
            holder.subtitle = (CustomTextViewRobotoRegular) convertView
                    .findViewById(R.id.list_item_description);

            holder.rel_filter = (RelativeLayout) convertView
                    .findViewById(R.id.rel_filter);

            holder.radiobutton = (RadioButton) convertView
                    .findViewById(R.id.list_item_radiobutton);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Colors are set on every bind, so a recycled view carries no earlier styling.
        holder.title.setTextColor(Color.BLACK);
        holder.subtitle.setTextColor(Color.BLACK);

        holder.title.setText(data.get(position).getTitle());
        holder.subtitle.setText(data.get(position).getSubTitle());

        // Sets both states explicitly, because a recycled radio button keeps its last checked
        // state.
        if (data.get(position).isChecked()) {
            holder.radiobutton.setChecked(true);
        } else {
            holder.radiobutton.setChecked(false);
        }

        // Hides the rows of disabled switches and shows every other row, so a recycled view hidden
        // here is shown again when reused for an allowed row.
        if(!context.getResources().getBoolean(R.bool.foodswitch) && data.get(position).getTitle().equals(foodswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else if(!context.getResources().getBoolean(R.bool.saltswitch) && data.get(position).getTitle().equals(saltswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else if(!context.getResources().getBoolean(R.bool.glutenswitch) && data.get(position).getTitle().equals(glutenswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else if(!context.getResources().getBoolean(R.bool.fatswitch) && data.get(position).getTitle().equals(fatswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else if(!context.getResources().getBoolean(R.bool.energyswitch) && data.get(position).getTitle().equals(energyswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else if(!context.getResources().getBoolean(R.bool.sugarswitch) && data.get(position).getTitle().equals(sugarswitch)){
            holder.rel_filter.setVisibility(View.GONE);
        }else{
            holder.rel_filter.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Adds no behavior, so a row hidden by getView can still report itself as enabled.
     */
    @Override
    public boolean isEnabled( int position) {
        return super.isEnabled(position);
    }

    /**
     * Caches the looked-up child views of a row, so a rebind skips findViewById.
     */
    class Holder {
        RadioButton radiobutton;
        CustomTextViewRobotoRegular subtitle;
        CustomTextViewRobotoMedium title;
        RelativeLayout rel_filter;
    }
}
