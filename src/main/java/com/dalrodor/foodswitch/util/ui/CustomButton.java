package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalrodor.foodswitch.R;

/**
 * Button drawn in the app's Lato regular font (asset path in R.string.lato_regular_text).
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        this(context, attrs, context.getString(R.string.lato_regular_text));
    }

    CustomButton(Context context, AttributeSet attrs, String fontAsset) {
        super(context, attrs);
        setTypeface(CustomTextView.typeface(context, fontAsset));
    }
}
