/*
 * Renders one TLL label as a compact list item: its title, five traffic-light circles and a left
 * bar colored by gluten status. getRowView reuses a view tagged with TllTag, or inflates item_tll
 * and caches its children, then fills them from the Tll given to the constructor. setGlutenStatus
 * must run first for the bar to reflect it.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.AdapterTrafficLight;

/**
 * Row for display a TLL label as a compact list item
 *
 */
public class TllRow implements Row {

    private LayoutInflater inflater;
    private Tll tll;
    private int position;
    protected int glutenStatus = 5;

    public TllRow(LayoutInflater inflater, Tll tll) {
        this.inflater = inflater;
        this.tll = tll;
        this.position = 0;
        this.glutenStatus = 5;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {

        TllTag tag;
        // A recycled view is reused only when its tag is a TllTag; otherwise a fresh item_tll
        // layout is inflated.
        if (convertView != null && convertView.getTag() instanceof TllTag) {
            tag = (TllTag) convertView.getTag();
        } else {
            tag = new TllTag();
            convertView = inflater.inflate(R.layout.item_tll, null);
            tag.layout_tll = (LinearLayout) convertView.findViewById(R.id.layout_tll);
            tag.title = (TextView) convertView.findViewById(R.id.item_tll_title);
            tag.viewTll = (AdapterTrafficLight) convertView.findViewById(R.id.adapterTll);
            tag.viewColorBarLeft = convertView.findViewById(R.id.viewColorBarLeft);
            convertView.setTag(tag);
        }

        // Widgets are filled only when a title view exists and a Tll was supplied; otherwise the
        // view is returned as it is.
        if (tag != null && tag.title != null && tll != null) {

            tag.title.setText(tll.getTitle());
            // Circle 1 gets a fixed color value of 0, while circles 2 to 5 take the fat,
            // saturates, sugars and salt colors in that order.
            tag.viewTll.setColorCircle1(0);
            tag.viewTll.setColorCircle2(tll.getFat().getColor());
            tag.viewTll.setColorCircle3(tll.getSaturatedFat().getColor());
            tag.viewTll.setColorCircle4(tll.getSugar().getColor());
            tag.viewTll.setColorCircle5(tll.getSalt().getColor());

            //color label gluten status

            if (glutenStatus >= 0 && glutenStatus < 5) {
                tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
            } else {
                tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
            }
        }

        return convertView;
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
     * Never extended, and changeExtendedStatus does nothing, so the compact form stays fixed.
     */
    @Override
    public boolean isExtended() {
        return false;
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
        // Values outside 0 to 3 collapse to 5, so a status of 4 uses the default bar color.
        this.glutenStatus = glutenStatus > 3 || glutenStatus < 0 ? 5 : glutenStatus;
    }

    private static class TllTag {
        public TextView title;
        public AdapterTrafficLight viewTll;
        protected View viewColorBarLeft;
        public LinearLayout layout_tll;
    }
}
