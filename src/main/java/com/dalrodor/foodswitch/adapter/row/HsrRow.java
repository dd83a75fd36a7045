package com.dalrodor.foodswitch.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.ui.AdapterStarRating;

/**
 * This class is responsible for display the HsrRow
 */
public class HsrRow implements Row {


	private LayoutInflater inflater;
	protected int glutenStatus = 5;
  private int position;
	private boolean isExtended;
	private Hsr hsr;

  private double servingSize;
  private int isMl;

    /**
     * Instantiates a new hsr row.
     *
     * @param inflater
     *            the inflater
     * @param hsr
     *            the hsr
     */
  public HsrRow(LayoutInflater inflater, Hsr hsr) {
    this.inflater = inflater;
	this.hsr = hsr;
	this.position = 0;
	this.glutenStatus = 5;
	this.isExtended = false;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#getRowView(int, int, android.view.View, android.view.ViewGroup)
   */
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		View ret = null;
		HsrTag tag = null;
		//Check if there is something this row can use
		if (convertView != null && convertView.getTag() instanceof HsrTag) {
			tag = (HsrTag) convertView.getTag();
			ret = convertView;
		} else {
			tag = new HsrTag();
			ret = inflater.inflate(R.layout.item_hsr_, null);
			tag.layout_hsr = (LinearLayout) ret.findViewById(R.id.layout_hsr);
			tag.title = (TextView) ret.findViewById(R.id.item_hsr_title);
			tag.viewHsr = (AdapterStarRating) ret.findViewById(R.id.adapterHsr);
			tag.viewColorBarLeft = ret.findViewById(R.id.viewColorBarLeft);
			ret.setTag(tag);
		}

		//Fill out the row

		if(tag != null && tag.title != null) {
			// With a null hsr the recycled view keeps whatever title, rating and colour it showed
			// before.
			if(hsr != null) {
				tag.title.setText(hsr.getTitle());
				tag.viewHsr.setRating(hsr.getHSRScore().floatValue());
				// Statuses 0 to 4 pick their own colour bar entry; any other value uses entry 5.
				if (glutenStatus >= 0 && glutenStatus < 5) {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[this.glutenStatus]);
				} else {
					tag.viewColorBarLeft.setBackgroundColor(Constants.LABEL_COLOR_BAR[5]);
				}
			}
		}
		return ret;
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
	 * @see com.dalrodor.foodswitch.adapter.row.Row#getPosition()
	 */
	@Override
	public int getPosition() {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#isExtended()
	 */
	@Override
	public boolean isExtended() {
		return isExtended;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrodor.foodswitch.adapter.row.Row#changeExtendedStatus()
	 */
	@Override
	public void changeExtendedStatus() {
		// Toggles the flag only; this row draws the same layout either way.
		isExtended = !isExtended;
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

  /*
   * (non-Javadoc)
   *
   * @see com.dalrodor.foodswitch.adapter.row.Row#getLabel()
   */
  @Override
  public Label getLabel() {
    return null;
  }

  /**
   * The helper to save the children of a row cell
   *
   */
  private static class HsrTag {

    /** The star rating view. */
    public AdapterStarRating viewHsr;
    /** The title hsr. */
    public TextView title;
    /** The layout hsr. */
    public LinearLayout layout_hsr;
    /** The view color bar left. */
    protected View viewColorBarLeft;
  }

}
