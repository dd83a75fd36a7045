package com.dalrodor.foodswitch.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextView;
import com.dalrodor.foodswitch.util.ui.StarRating;

/**
 * This class is responsible for display the HsrBigRow
 */
public class HsrBigRow implements Row {

  /** The hsr db. */
  private Hsr hsrDb;
  /** The glutenStatus. */
  protected int glutenStatus;
  /** The tagHsr. */
  private HsrLabelsTag tagHsrLabel = null;
  /** The inflater. */
  private LayoutInflater inflater;
  private int position;

    /**
     * Instantiates a new hsr big row.
     *
     * @param inflater
     *            the inflater
     * @param hsrDb
     *            the hsr db
     */
  public HsrBigRow(LayoutInflater inflater, Hsr hsrDb) {
    this.inflater = inflater;
    this.hsrDb = hsrDb;
    this.glutenStatus = 5;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#
      * getRowView(int, int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getRowView(int section, int row, View convertView, ViewGroup parent) {
    View ret = null;
    // A new tag is made on each bind; it is replaced by the stored tag when the view is reused.
    this.tagHsrLabel = new HsrLabelsTag();
    // Check if there is something this row can use
    if (convertView != null && convertView.getTag() instanceof HsrLabelsTag) {
      this.tagHsrLabel = (HsrLabelsTag) convertView.getTag();
      ret = convertView;
    } else {
      ret = inflater.inflate(R.layout.hsr_big_row, null);
      this.tagHsrLabel.starRating = (StarRating) ret.findViewById(R.id.starRating);
      this.tagHsrLabel.layout_tll = (LinearLayout) ret.findViewById(R.id.layout_hsrbigrow);
      this.tagHsrLabel.title_hsr = (CustomTextView) ret.findViewById(R.id.title_hsr);
      this.tagHsrLabel.viewColorBarLeft = ret.findViewById(R.id.viewColorBarLeft);

      //set the children
      ret.setTag(this.tagHsrLabel);

    }
    // Fill out the row
    if (this.tagHsrLabel != null && this.tagHsrLabel.starRating != null) {
      // Statuses 0 to 4 pick their own colour bar entry; any other value uses entry 5.
      if (glutenStatus >= 0 && glutenStatus < 5) {
        this.tagHsrLabel.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[this.glutenStatus]);
      } else {
        this.tagHsrLabel.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
      }
      this.tagHsrLabel.title_hsr.setText(hsrDb.getTitle());
      // getHSRScore is unboxed here, so a null score fails when the row is bound.
      this.tagHsrLabel.starRating.setHealthStar(hsrDb.getHSRScore().floatValue());
      // Introducimos los valores nutricionales
      this.tagHsrLabel.starRating.setValueEnergy(String.format("%.0f", hsrDb.getEnergy()) + " kJ");
      this.tagHsrLabel.starRating.setValueSatFat(String.valueOf(hsrDb.getFat() + " g"));
      this.tagHsrLabel.starRating.setValueSugars(String.valueOf(hsrDb.getSugars() + " g"));
      // Energy and sodium are shown with no decimals; fat and sugars use the default double text,
      // for example "2.5 g".
      this.tagHsrLabel.starRating.setValueSodium(String.format("%.0f", hsrDb.getSodium()) + " mg");

      // Preparamos los datos para enviarlos por cada 100g En caso de que
      // sea liquido enviamos por 100ml
      this.tagHsrLabel.starRating.setValuePer("PER 100" + ((hsrDb.getServing_unit() == 0) ? "g" : "mL"));

    }
    return ret;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#changeExtendedStatus()
   */
  @Override
  public void changeExtendedStatus() {

  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#getLabel()
   */
  @Override
  public Label getLabel() {

    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#getPosition()
   */
  @Override
  public int getPosition() {
    return this.position;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#setPosition(int)
   */
  @Override
  public void setPosition(int position) {
    this.position = position;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#isExtended()
   */
  @Override
  public boolean isExtended() {
    // Always reported as extended; changeExtendedStatus does nothing.
    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#getGlutenStatus()
   */
  @Override
  public int getGlutenStatus() {

    return this.glutenStatus;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#setGlutenStatus(int)
   */
  @Override
  public void setGlutenStatus(int glutenStatus) {

    // Only 0 to 3 are kept; anything else becomes 5.
    if (glutenStatus > 3 || glutenStatus < 0) {
      this.glutenStatus = 5;
    } else {
      this.glutenStatus = glutenStatus;
    }

  }

  /**
   * The helper to save the children of a row cell
   *
   */
  public static class HsrLabelsTag {

    /** The title hsr. */
    public CustomTextView title_hsr;
    /** The star rating. */
    public StarRating starRating;
    /** The layout hsr. */
    public LinearLayout layout_tll;
    /** The view color bar left. */
    protected View viewColorBarLeft;

  }

}
