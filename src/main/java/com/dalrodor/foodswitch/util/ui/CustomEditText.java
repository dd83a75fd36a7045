package com.dalrodor.foodswitch.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalrodor.foodswitch.R;

/**
 * EditText drawn in the app's Lato regular font (asset path in R.string.lato_regular_text).
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.typeface(context, context.getString(R.string.lato_regular_text)));
    }
}
