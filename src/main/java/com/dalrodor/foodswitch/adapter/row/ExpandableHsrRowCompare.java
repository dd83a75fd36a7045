/*
 * Renders a health star rating item as a row that stays in its expanded form, with full nutrient
 * values and two controls that open the barcode comparison screen for this item. The constructor
 * sets isExtended to true, changeExtendedStatus only ever sets it to true, and isExtended()
 * returns true, so getRowView takes the first branch. Each render rebinds the comparison controls
 * to this row's barcode and fills the star rating, showing a dash for any nutrient the label
 * reports as missing. Gluten status is stored and returned through the Row methods but is not read
 * while rendering.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.ScanCompareBarcode;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.ui.AdapterStarRating;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.CustomViewPager;
import com.dalrodor.foodswitch.util.ui.StarRating;

public class ExpandableHsrRowCompare implements Row {

    private LayoutInflater inflater;
    private Hsr hsr;
    private int position;
    private boolean isExtended;
    protected int glutenStatus = 5;
    private AlternativesListMainAdapter.AdapterClickListener adapterListener;
    String compare_Barcode_row = "";
    Context mcontext;

    /**
     * Starts at position 1, expanded, with gluten status 5. The context is kept to launch the
     * comparison activity and to read string resources.
     */
    public ExpandableHsrRowCompare(LayoutInflater inflater, Hsr hsr, Context context) {
        this.inflater = inflater;
        this.mcontext = context;
        this.hsr = hsr;
        position = 1;
        glutenStatus = 5;
        isExtended = true;
    }

    @Override
    public View getRowView(int parentPos, int childPos, View row, ViewGroup parent) {

        if (isExtended) {

            HsrLabelsTag holder = new HsrLabelsTag();

            // A recycled view is reused only when its tag is this class's expanded holder.
            // Otherwise the compare layout is inflated, and its children are looked up once and
            // cached in the tag.
            if (row == null || !(row.getTag() instanceof HsrLabelsTag)) {
                row = inflater.inflate(R.layout.hsr_big_row_compare, null);

                holder.starRating = (StarRating) row.findViewById(R.id.starRating);
                holder.layout_tll = (LinearLayout) row.findViewById(R.id.layout_hsrbigrow);
                holder.title_hsr = (CustomTextViewRobotoMedium) row.findViewById(R.id.title_hsr);
                holder.btn_compare_row = (ImageView) row.findViewById(R.id.btn_compare_row);
                holder.bSearch = (Button) row.findViewById(R.id.bSearch);
                row.setTag(holder);
            }
            else {
                holder = (HsrLabelsTag) row.getTag();
            }
            // The barcode and both click handlers are bound on every render, so a recycled view
            // opens the comparison with this row's barcode.
            compare_Barcode_row = hsr.getBarcode();

            // Both controls start ScanCompareBarcode with the barcode under the
            // TAG_TLL_COMPARE_BUTTON extra. The listener reads compare_Barcode_row at click time,
            // so it gets the value stored by the latest render.
            holder.bSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
                    intent.putExtra("TAG_TLL_COMPARE_BUTTON", compare_Barcode_row);
                    mcontext.startActivity(intent);
                }
            });
            holder.btn_compare_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, ScanCompareBarcode.class);
                    intent.putExtra("TAG_TLL_COMPARE_BUTTON", compare_Barcode_row);
                    mcontext.startActivity(intent);


                }
            });

            if (holder != null && holder.starRating != null) {
                holder.title_hsr.setText(hsr.getTitle());
                holder.starRating.setHealthStar(hsr.getHSRScore().floatValue());

                // A null energy object shows a single dash instead of the kJ-kcal pair. Otherwise
                // both values are rounded to whole numbers; for example, 980.4 kJ and 234.3 kcal
                // become 980kJ-234kcal.
                if (hsr.getEnergy() != null) {
                    holder.starRating.setValueEnergy(String.format("%.0f", hsr.getEnergy()
                            .getValueKJ())
                            + "kJ" + "-" + String.format("%.0f", hsr.getEnergy().getValuekcal())
                            + "kcal");
                }
                else {
                    holder.starRating.setValueEnergy("-");

                }

                // A fat value of -1 marks it as missing and shows a dash. Any other value is
                // printed as it is, followed by a space and the R.string.g text, as are sugars
                // below.
                if (hsr.getFat() != -1) {
                    holder.starRating.setValueSatFat(String.valueOf(hsr.getFat())
                            + " " + mcontext.getString(R.string.g));
                }
                else {
                    holder.starRating.setValueSatFat("-");
                }

                if (hsr.getSugars() != -1) {
                    holder.starRating.setValueSugars(String.valueOf(hsr.getSugars())
                            + " " + mcontext.getString(R.string.g));
                }
                else {
                    holder.starRating.setValueSugars("-");
                }

                // Sodium is rounded to whole milligrams, so 412.7 shows as 413 mg, while -1 shows
                // a dash.
                if (hsr.getSodium() != -1) {
                    holder.starRating.setValueSodium(String.format("%.0f", hsr.getSodium()) + " mg");
                }
                else {
                    holder.starRating.setValueSodium("-");
                }
                String perUnit = mcontext.getString(R.string.g);
                // A non-zero serving unit switches the unit after the R.string.per100 text to mL;
                // zero keeps the R.string.g text.
                if (hsr.getServing_unit() != 0.0) {
                    perUnit = "mL";
                }
                holder.starRating.setValuePer(mcontext.getString(R.string.per100) + perUnit);

                //---------- Clickable Row
                if (adapterListener != null) {
                    // The row click reports the position field set through setPosition, not the
                    // list positions passed to getRowView.
                    holder.layout_tll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            adapterListener.rowClicked(position);
                        }
                    });
                }
            }
        }
        else {  // not reached while isExtended stays true

            HsrTag holder;
            if (row == null || !(row.getTag() instanceof HsrTag)) {

                holder = new HsrTag();
                // Uses the item_hsr layout and sets no colour bar, unlike the collapsed layout of
                // ExpandableHsrRow.
                row = inflater.inflate(R.layout.item_hsr, null);

                holder.layout_hsr = (LinearLayout) row.findViewById(R.id.layout_hsr);
                holder.title = (CustomTextViewRobotoMedium) row.findViewById(R.id.item_hsr_title);
                holder.viewHsr = (AdapterStarRating) row.findViewById(R.id.adapterHsr);
                row.setTag(holder);
            }
            else {
                holder = (HsrTag) row.getTag();
            }

            if (holder != null && holder.title != null && hsr != null) {
                holder.title.setText(hsr.getTitle());

                holder.viewHsr.setRating(hsr.getHSRScore().floatValue());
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
        // Returns true whatever the field holds, so callers always treat this row as expanded.
        return true;
    }

    @Override
    public void changeExtendedStatus() {
        // Setting the field rather than toggling it keeps the row expanded whenever a caller tries
        // to collapse it.
        isExtended = true;
    }

    @Override
    public int getGlutenStatus() {
        return glutenStatus;
    }

    @Override
    public void setGlutenStatus(int glutenStatus) {
        // Same clamping as ExpandableHsrRow: values outside 0 to 3 are stored as 5.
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
        public CustomTextViewRobotoMedium title_hsr;
        protected View viewColorBarLeft;
        ImageView btn_compare_row;
        Button bSearch;
    }
}
