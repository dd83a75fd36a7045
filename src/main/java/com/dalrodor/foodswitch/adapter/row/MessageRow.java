package com.dalrodor.foodswitch.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;

/**
 * This class is responsible for display MessanRow
 */
public class MessageRow implements Row {

  /** The gluten status. */
  protected int glutenStatus = 5;
  /** The inflater. */
  private LayoutInflater inflater;
  /** the message */
  String mess;

    /**
     * Instantiates a new message row.
     *
     * @param inflater
     *            the inflater
     * @param mess
     *            the mess
     */
  public MessageRow(LayoutInflater inflater, String mess) {
    this.inflater = inflater;
    this.mess = mess;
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
    Holder holder = new Holder();
    // Check if there is something this row can use
    if (convertView != null && convertView.getTag() instanceof MessageRow) {
      holder = (Holder) convertView.getTag();
      ret = convertView;
    } else {
      ret = inflater.inflate(R.layout.message_row, null);
      holder.textView = (CustomTextViewRobotoMedium) ret.findViewById(R.id.txt_message_row);
      holder.viewColorBarLeft = ret.findViewById(R.id.viewColorBarLeft);
      ret.setTag(holder);
    }
    holder.textView.setText(mess);
    holder.textView.setClickable(false);
    // Empty click listeners take the taps on the text and the colour bar, so touching them does
    // nothing.
    holder.textView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

      }
    });
    holder.viewColorBarLeft.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

      }
    });
    // With status 5 the bar is left as it is, so a recycled view could keep an earlier colour.
    if (this.glutenStatus != 5) {
      holder.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[this.glutenStatus]);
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
    return 0;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#setPosition(int)
   */
  @Override
  public void setPosition(int position) {

  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#isExtended()
   */
  @Override
  public boolean isExtended() {
    return false;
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

  /** The holder. */
  class Holder {

    /** The text view. */
    CustomTextViewRobotoMedium textView;
    /** The view color bar left. */
    protected View viewColorBarLeft;

  }

}
