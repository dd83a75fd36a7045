/*
 * Renders one health star rating item as a list row in one of two layouts. The collapsed layout
 * has a title and a small star rating; the expanded one has the full star rating and per-100
 * nutrient values. changeExtendedStatus flips which layout getRowView builds. Each layout keeps
 * its own holder class in the view's tag, so a recycled view is reused only when its tag matches
 * the current layout. The left colour bar comes from Constants.LABEL_COLOR_BAR by glutenStatus,
 * and clicks report the position field that the caller sets through setPosition, not the list
 * positions passed in.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.AdapterStarRating;
import com.dalrodor.foodswitch.util.ui.CustomTextView;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.CustomViewPager;
import com.dalrodor.foodswitch.util.ui.StarRating;

public class ExpandableHsrRow implements Row {

    private LayoutInflater inflater;
    private Hsr hsr;
    private int position;
    private boolean isExtended;
    protected int glutenStatus = 5;
    private AlternativesListMainAdapter.AdapterClickListener adapterListener;
    Context context;

    /**
     * Starts collapsed at position 0 with gluten status 5, which selects the last fallback entry
     * of the colour table.
     */
    public ExpandableHsrRow(LayoutInflater inflater, Hsr hsr) {
        this.inflater = inflater;
        this.hsr = hsr;
        position = 0;
        glutenStatus = 5;
        isExtended = false;
    }

    @Override
    public View getRowView(int parentPos, int childPos, View row, ViewGroup parent) {
        if (isExtended) {
            HsrLabelsTag holder = new HsrLabelsTag();
            // A view whose tag holds the other layout's holder is inflated afresh, because its
            // children are not the ones this branch looks up.
            if (row == null || !(row.getTag() instanceof HsrLabelsTag)) {
                row = inflater.inflate(R.layout.hsr_big_row, null);

                holder.starRating = (StarRating) row.findViewById(R.id.starRating);
                holder.layout_tll = (LinearLayout) row.findViewById(R.id.layout_hsrbigrow);
                holder.title_hsr = (CustomTextView) row.findViewById(R.id.title_hsr);
                holder.viewColorBarLeft = row.findViewById(R.id.viewColorBarLeft);
                row.setTag(holder);

            }
            else {
                holder = (HsrLabelsTag) row.getTag();
            }

            if (holder != null && holder.starRating != null) {
                // Statuses 0 to 4 index the colour table directly, and anything else, including
                // the default 5, uses entry 5; for example status 2 picks LABEL_COLOR_BAR[2].
                if (glutenStatus >= 0 && glutenStatus < 5) {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
                }
                else {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
                }

                // Double quotes are stripped from the title, so a title of "Oat" Bar shows as Oat
                // Bar.
                holder.title_hsr.setText(hsr.getTitle().replaceAll("\"", ""));
                holder.starRating.setHealthStar(hsr.getHSRScore().floatValue());

                // %.0f rounds to whole numbers in the default locale, so 1523.6 kJ and 364.2 kcal
                // show as 1524kJ-364kcal.
                holder.starRating.setValueEnergy(String.format("%.0f", hsr.getEnergy().getValueKJ())
                        + "kJ" + "-" + String.format("%.0f", hsr.getEnergy().getValuekcal())
                        + "kcal");

                holder.starRating.setValueSatFat(String.valueOf(hsr.getFat())
                        + " g");

                holder.starRating.setValueSugars(String.valueOf(hsr.getSugars())
                        + " g");

                holder.starRating.setValueSodium(String.format("%.0f", hsr.getSodium()) + " mg");

                String perUnit = "g";
                // Any non-zero serving unit switches the label to PER 100mL; zero keeps PER 100g.
                if (hsr.getServing_unit() != 0.0) {
                    perUnit = "mL";
                }
                holder.starRating.setValuePer("PER 100" + perUnit);

                // The click handler is attached only when a listener has been set through
                // setAdapterListener.
                if (adapterListener != null) {
                    holder.layout_tll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            adapterListener.rowClicked(position);
                        }
                    });
                }
            }
        }
        else {

            HsrTag holder;
            if (row == null || !(row.getTag() instanceof HsrTag)) {

                holder = new HsrTag();
                row = inflater.inflate(R.layout.item_hsr_, null);

                holder.layout_hsr = (LinearLayout) row.findViewById(R.id.layout_hsr);
                holder.title = (CustomTextViewRobotoMedium) row.findViewById(R.id.item_hsr_title);
                holder.viewHsr = (AdapterStarRating) row.findViewById(R.id.adapterHsr);
                holder.viewColorBarLeft = row.findViewById(R.id.viewColorBarLeft);
                row.setTag(holder);

            }
            else {
                holder = (HsrTag) row.getTag();
            }

            if (holder != null && holder.title != null && hsr != null) {
                holder.title.setText(hsr.getTitle().replaceAll("\"", ""));
                holder.viewHsr.setRating(hsr.getHSRScore().floatValue());
                if (glutenStatus != 5) {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
                }
                // This if/else sets the collapsed row's bar colour from glutenStatus in all cases,
                // and the vegetarian check below can still replace it.
                if (glutenStatus >= 0 && glutenStatus < 5) {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
                }
                else {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
                }
                // vegetarian items get the first label colour
                System.out.println("PK-Vegetarian:" + hsr.getVegetarianStatus());
                // Runs after the gluten colour has been applied, so a vegetarian status of 1
                // overrides it with entry 0.
                if (hsr.getVegetarianStatus() == 1) {
                    holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[0]);
                }
                if (adapterListener != null) {
                    holder.layout_hsr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            adapterListener.rowClicked(position);
                        }
                    });
                }

            }
        }

        return row;
    }

    public void setAdapterListener(AlternativesListMainAdapter.AdapterClickListener listener) {
        adapterListener = listener;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean isExtended() {
        return isExtended;
    }

    @Override
    public void changeExtendedStatus() {
        isExtended = !isExtended;
    }

    @Override
    public int getGlutenStatus() {
        return glutenStatus;
    }

    @Override
    public void setGlutenStatus(int glutenStatus) {
        // Only 0 to 3 are kept; any other value, such as 4 or -1, is stored as 5, so a row given
        // an unknown status shows the fallback colour bar.
        if (glutenStatus > 3 || glutenStatus < 0) {
            this.glutenStatus = 5;
        }
        else {
            this.glutenStatus = glutenStatus;
        }

    }

    @Override
    public Label getLabel() {
        return hsr;
    }

    private static class ViewPagerTag {
        public CustomViewPager viewPager;
    }

    private static class HsrTag {
        public LinearLayout layout_hsr;
        public CustomTextViewRobotoMedium title;
        public AdapterStarRating viewHsr;
        protected View viewColorBarLeft;
    }

    public static class HsrLabelsTag {
        public LinearLayout layout_tll;
        public StarRating starRating;
        public CustomTextView title_hsr;
        protected View viewColorBarLeft;
    }
}
