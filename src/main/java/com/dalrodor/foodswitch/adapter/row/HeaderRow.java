package com.dalrodor.foodswitch.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.ui.CustomTextView;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoBold;

/**
 * This class is responsible for indicate the header in any section of the list.
 */
public class HeaderRow implements Row {

    /** The Constant T. */
    public static final String T = "HeaderRow";

    /** The header. */
    protected String header;

    /** The context. */
    public Context context;
    /** The gluten status. */
    protected int glutenStatus;
	protected int vegetarianStatus = -1;

    /** The is ml. */
    private int isMl;

    /** The serving size. */
    private double servingSize;

    /** The is extended. */
    private boolean isExtended = false;

    /** The inflater. */
    protected LayoutInflater inflater;

    /**
     * Instantiates a new header row.
     * 
     * @param inflater
     *            the layout inflater
     * @param header
     *            the text of the header
     * @param glutenStatus
     *            the gluten status
     * @param context
     *            the context
     */
    public HeaderRow(LayoutInflater inflater, String header, int glutenStatus, Context context, int vegetarianStatus) {
        // Stores the header text and clamps the gluten status; vegetarianStatus is kept as given,
        // with 1 and 0 handled in getRowView and any other value showing nothing.
        Log.e(T, "::" + T + ":header " + header);
        this.inflater = inflater;
        this.header = header;
        this.context = context;
        setGlutenStatus(glutenStatus);
		setVegetarianStatus(vegetarianStatus);
    }

    /**
     * Instantiates a new header row.
     * 
     * @param inflater
     *            the layout inflater
     * @param header
     *            the text of the header
     * @param context
     *            the context
     */
    public HeaderRow(LayoutInflater inflater, String header, Context context) {
        Log.e(T, "::" + T + ":header " + header);
        this.inflater = inflater;
        this.header = header;
        this.context = context;
        // This constructor sets no vegetarian status, so it stays -1 and the header shows no
        // vegetarian text.
        this.glutenStatus = 5;
        this.isExtended = false;
    }


	public void setVegetarianStatus(int vegetarianStatus){
		this.vegetarianStatus = vegetarianStatus;
	}
    /*
     * (non-Javadoc)
     * 
     * @see com.dalrodor.foodswitch.adapter.row.Row#getRowView(int, int, android.view.View, android.view.ViewGroup)
     */
	@Override
    public View getRowView(int section, int position, View convertView, ViewGroup parent) {
        Log.e(T, "::getView:section " + section + " row " + position);
        View ret = null;
        HeaderTag tag = null;

		// The compare setting is read on every bind, because it decides both whether the gluten
		// text is visible and what it says.
		SessionManager sessionManager = new SessionManager(context);

        //Check if there is something this row can use
		if (convertView != null && convertView.getTag() instanceof HeaderTag) {
			tag = (HeaderTag) convertView.getTag();
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.alternative_header, null);
			tag = new HeaderTag();
			tag.header = (CustomTextView) ret.findViewById(R.id.alternativeHeaderTitle);
			tag.gluten = (CustomTextViewRobotoBold) ret.findViewById(R.id.alternativeHeaderGluten);
			ret.setTag(tag);
		}
		// Visibility is set on every bind, so a recycled view follows the compare setting of now.
		if (sessionManager.getCompareEnabledNew()){
			tag.header.setVisibility(View.VISIBLE);
			tag.gluten.setVisibility(View.GONE);
		}
		else{
			tag.header.setVisibility(View.VISIBLE);
			tag.gluten.setVisibility(View.VISIBLE);
		}

		tag.header.setText(header.toUpperCase());
		// Gluten status 5 means none is set; only then is the vegetarian label shown in the same
		// text view.
		if (glutenStatus != 5) {
			if (sessionManager.getCompareEnabledNew()){
				tag.gluten.setText("");
			}
			else{
				// glutenStatus is 0 to 4 here, so it indexes the message and colour arrays
				// directly.
				tag.gluten.setText(Constants.Label_GLUTEN_MESS[glutenStatus]);
				tag.gluten.setTextColor(Constants.LABEL_COLOR_BAR[glutenStatus]);
			}
		}else{
			if (vegetarianStatus == 1) {
				// Vegetarian uses colour bar entry 0 and non-vegetarian entry 4.
				tag.gluten.setTextColor(Constants.LABEL_COLOR_BAR[0]);
				tag.gluten.setText(R.string.vegetarian);
			} else if (vegetarianStatus == 0) {
				tag.gluten.setTextColor(Constants.LABEL_COLOR_BAR[4]);
				tag.gluten.setText(R.string.non_vegetarian);
			} else {
				tag.gluten.setText("");
			}
		}
		return ret;
    }

    /**
     * Gets the header.
     * 
     * @return the header
     */
    public String getHeader() {
        return header;
    }

    /**
     * Sets the header.
     * 
     * @param header
     *            the new header
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalrodor.foodswitch.adapter.row.Row#isExtended()
     */
    @Override
    public boolean isExtended() {
        return isExtended;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalrodor.foodswitch.adapter.row.Row#changeExtendedStatus()
     */
    @Override
    public void changeExtendedStatus() {
        isExtended = !isExtended;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalrodor.foodswitch.adapter.row.Row#getGlutenStatus()
     */
    @Override
    public int getGlutenStatus() {
        return glutenStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalrodor.foodswitch.adapter.row.Row#setGlutenStatus(int)
     */
    @Override
    public void setGlutenStatus(int glutenStatus) {
        // Unlike the other rows, this also accepts 4; outside 0 to 4 the status becomes 5.
        if (glutenStatus > 4 || glutenStatus < 0) {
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
    protected static class HeaderTag {

        /** The header. */
        protected CustomTextView header;

        /** The gluten. */
        protected CustomTextViewRobotoBold gluten;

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
     * @see com.dalrodor.foodswitch.adapter.row.Row#getPosition()
     */
    @Override
    public int getPosition() {
        return 0;
    }

}
